/*
 * Lists diary entries for the category passed as "tabId" and opens NotesDetailsActivity for a
 * tapped entry. NotesListFragment$$ARouter$$Autowired sets mTabId and mIndex from the arguments.
 * initData then builds the adapter over mNoteList. Next, findDiary appends DiaryViewModel's
 * results to that shared list and refreshes the adapter.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.NoteAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Diary
import com.ralsano.user.viewmodel.DiaryViewModel
import kotlin.jvm.JvmField

/**
 * desc   : 日记列表
 */
@Route(path = "/app/NotesListFragment")
class NotesListFragment : BaseFragment(R.layout.fragment_noteslist) {

    private val mDiaryVm: DiaryViewModel by lazy { ViewModelProviders.of(this).get(DiaryViewModel::class.java) }
    private lateinit var mNoteAdapter: NoteAdapter
    private var mNoteList = ArrayList<Diary>()

    /**
     * A public JVM field so the injection class can write it directly; it holds the diary type
     * passed to findDiary.
     */
    @JvmField
    @Autowired(name = "tabId")
    var mTabId: Int = 0

    @JvmField
    @Autowired(name = "index")
    var mIndex: Int = 0

    private var mPageNum = 1

    override fun initTitle() {
    }

    override fun initEvent() {
    }

    override fun initData() {
        initProductAdapter()
        // The adapter is set up first because the findDiary callback notifies it.
        findDiary(mTabId)
    }

    private fun initProductAdapter() {
        mNoteAdapter = NoteAdapter(R.layout.item_tab4_note, mNoteList)
        requireView().findViewById<RecyclerView>(R.id.rv_notes_list).adapter = mNoteAdapter
        // The detail screen gets the tapped entry's user id, IUID, user classification and theMan
        // as string extras.
        mNoteAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/NotesDetailsActivity")
                .withString("Userid", mNoteList[position].userid)
                .withString("IUID", mNoteList[position].IUID)
                .withString("clas", mNoteList[position].userClassify)
                .withString("theMan", mNoteList[position].theMan)
                .navigation()
        }
    }

    private fun findDiary(type:Int) {//查询日记
        mDiaryVm.findDiary(type) {
            // Appends to the list shared with the adapter without clearing it first.
            mNoteList.addAll(it)
            mNoteAdapter.notifyDataSetChanged()
        }
    }
}
