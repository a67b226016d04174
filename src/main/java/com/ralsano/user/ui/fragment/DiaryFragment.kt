/*
 * Shows diary content in two lists: a fixed grid of eight icon-and-title tabs and a list of notes
 * loaded through DiaryViewModel. initData sets up both adapters first and only then requests
 * diaries. The fetch callback writes into the shared mNoteList and refreshes mNoteAdapter, which
 * must already be initialised. Tapping a note opens its detail screen, passing the user id, IUID,
 * classify value and theMan fields of that entry.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.IconTopTextAdapter
import com.ralsano.user.adapter.NoteAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Diary
import com.ralsano.user.model.IconTopText
import com.ralsano.user.viewmodel.DiaryViewModel

@Route(path = "/app/DiaryFragment")//日記
class DiaryFragment : BaseFragment(R.layout.fragment_diary) {

    /**
     * Created on first use and scoped to this fragment, so repeated accesses reuse one ViewModel.
     */
    private val mDiaryVm : DiaryViewModel by lazy {
        ViewModelProviders.of(this).get(DiaryViewModel::class.java)
    }


    private lateinit var mIconTopTextAdapter: IconTopTextAdapter
    private lateinit var mNoteAdapter: NoteAdapter
    /**
     * Shared by reference with mNoteAdapter; findDiary appends to it rather than replacing it.
     */
    private var mNoteList: ArrayList<Diary> = ArrayList<Diary>()
    override fun initEvent() {


    }

    /**
     * The order matters: findDiary's callback calls notifyDataSetChanged on mNoteAdapter, a
     * lateinit field that only initNoteAdapter assigns.
     */
    override fun initData() {
        setView()
        initNoteAdapter()
        findDiary(0)
    }


    override fun initTitle() {

    }


    fun setView() {
        //标签
        val title = resources.getStringArray(R.array.diary_item)
        // The loop below runs over the title array's length, so that resource array must not have
        // more than these eight entries or iconId[i] throws.
        val iconId = arrayOf(
            R.drawable.diary_image1,
            R.drawable.diary_image2,
            R.drawable.diary_image3,
            R.drawable.diary_image4,
            R.drawable.diary_image5,
            R.drawable.diary_image6,
            R.drawable.diary_image7,
            R.drawable.diary_image8
        )
        val list = ArrayList<IconTopText>()
        val size = title.size
        // Pairs the title and icon at the same index, e.g. i = 0 gives diary_image1 with the first
        // title.
        for (i in 0 until size) {
            list.add(IconTopText(iconId[i], title[i]))
        }
        mIconTopTextAdapter =
            IconTopTextAdapter(R.layout.item_tab1_item1, list)
        requireView().findViewById<RecyclerView>(R.id.rv_diary_list1).adapter =
            mIconTopTextAdapter


        mIconTopTextAdapter.setOnItemClickListener { _, _, _ -> }
    }


    private fun initNoteAdapter() {
        mNoteAdapter =
            NoteAdapter(R.layout.item_tab4_note, mNoteList)
        requireView().findViewById<RecyclerView>(R.id.rv_diary_list2).adapter =
            mNoteAdapter
        // The click position indexes mNoteList, the same list the adapter displays.
        mNoteAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/NotesDetailsActivity")
                .withString("Userid",mNoteList[position].userid)
                .withString("IUID",mNoteList[position].IUID)
                .withString("clas",mNoteList[position].userClassify)
                .withString("theMan",mNoteList[position].theMan)
                .navigation()
        }
    }

    /**
     * Each result is appended to the existing notes without clearing them, so calling this twice
     * shows both result sets.
     */
    private fun findDiary(type: Int) {
        mDiaryVm.findDiary(type){
            mNoteList.addAll(it)
            mNoteAdapter.notifyDataSetChanged()
        }

    }
}
