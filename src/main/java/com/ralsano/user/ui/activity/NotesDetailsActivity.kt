/*
 * Shows one user's notes for a category, using the user id, note id, category and display name
 * passed in by ARouter. It fills a list of that user's notes and the before/after cover images,
 * then loads a second "more notes" list. The adapters are built before any request because the
 * view-model callbacks write into the lists those adapters hold and then call notifyDataSetChanged
 * on them. Taps on rows and images open other routes, and tagged bus events can close the screen
 * or reload it.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BusUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.adapter.NoteAdapter
import com.ralsano.user.adapter.NoteDetailsAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Diary
import com.ralsano.user.model.Img
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.DiaryViewModel

@BindEventBus
@Route(path = "/app/NotesDetailsActivity")
class NotesDetailsActivity : BaseActivity(R.layout.activity_notesdetails), View.OnClickListener {
    @Autowired(name = "Userid")
    @JvmField
    var mUserid: String = ""

    @Autowired(name = "IUID")
    @JvmField
    var IUID: String=""

    @Autowired(name = "clas")
    @JvmField
    var mclas: String = ""

    @Autowired(name = "theMan")
    @JvmField
    var theMan: String = ""

    /**
     * lazy defers creating the ViewModel until the first request, which comes from initData.
     */
    private val mDiaryVm by lazy { ViewModelProviders.of(this).get(DiaryViewModel::class.java) }

    /**
     * This list is the same instance the details adapter holds, so it is cleared and refilled in
     * place rather than replaced.
     */
    private var mNoteList: ArrayList<Diary> = arrayListOf() //笔记

    private var mNoteMoreList: ArrayList<Diary> = arrayListOf() //更多笔记

    /**
     * Each response that parses replaces these lists, and only their size and first image are
     * read.
     */
    private var beforeArray: ArrayList<Img>? = arrayListOf() //变美前

    private var afterArray: ArrayList<Img>? = arrayListOf() //变美后

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        // With a category of "X", the title reads "X-笔记主页".
        findViewById<TextView>(R.id.tv_status_title).text = "$mclas-笔记主页"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapters must exist before DiaryIndexByUser, because its callback touches both
        // lateinit adapters.
        initAdapter()
        initNoteAdapter()
        DiaryIndexByUser()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_notesdetails_more).setOnClickListener {
            ARouter.getInstance().build("/app/NoteSortingActivity").navigation()
        }
        findViewById<ImageView>(R.id.iv_before).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_after).setOnClickListener(this)
    }

    /**
     * Both images open the same route and differ only in isBefore, which is 1 for before and 0 for
     * after.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_after -> {//变美后
                ARouter.getInstance().build("/app/NotesDetailsImageActivity")
                        .withInt("isBefore",0)
                        .withString("IUID",IUID)
                        .withString("clas",mclas)
                        .navigation()
            }
            R.id.iv_before->{//变美前
                ARouter.getInstance().build("/app/NotesDetailsImageActivity")
                        .withInt("isBefore",1)
                        .withString("IUID",IUID)
                        .withString("clas",mclas)
                        .navigation()
            }
        }
    }
    //笔记详情
    private lateinit var noteDetailsAdapter: NoteDetailsAdapter

    fun initAdapter() {
        noteDetailsAdapter = NoteDetailsAdapter(R.layout.item_notesdetails, mNoteList)
        val rvNoteDetailsLidt: RecyclerView = findViewById(R.id.rv_notesdetails_list)
        rvNoteDetailsLidt.adapter = noteDetailsAdapter

        // position indexes mNoteList directly, which holds because the adapter shows that same
        // list.
        noteDetailsAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/NotesDetailsConcretelyActivity")
                    .withString("IUID", mNoteList[position].IUID)
                    .navigation()
        }
    }

    //更多分类笔记Adapter
    private fun initNoteAdapter(){
        mNoteAdapter = NoteAdapter(R.layout.item_tab4_note,mNoteMoreList)

        val rvNoteList2: RecyclerView = findViewById(R.id.rv_notesdeteai_list2)
        rvNoteList2.adapter = mNoteAdapter

        // This opens another instance of this same screen for the tapped note's user, so these
        // screens can stack.
        mNoteAdapter.setOnItemClickListener{_, _, position ->
            ARouter.getInstance().build("/app/NotesDetailsActivity")
                    .withString("Userid",mNoteMoreList[position].userid)
                    .withString("IUID",mNoteMoreList[position].IUID)
                    .withString("clas",mNoteMoreList[position].userClassify)
                    .withString("theMan",mNoteMoreList[position].theMan)
                    .navigation()
        }
    }
    private lateinit var mNoteAdapter: NoteAdapter


    //通过userid查询该用户的所有笔记
    private fun DiaryIndexByUser() {
        // The callback reads the "result", "before" and "after" arrays from one response and
        // updates each part on its own.
        mDiaryVm.DiaryIndexByUser(mUserid,mclas){
            val tvName: TextView = findViewById(R.id.tv_notesdeails_name)
            tvName.text = theMan

            // When a key parses to null, its block is skipped and the previous rows or images stay
            // on screen.
            if (JSON.parseArray(it.getString("result")) != null) {
                mNoteList.clear()
                mNoteList.addAll(JSON.parseArray(it.getString("result"), Diary::class.java))
                noteDetailsAdapter.notifyDataSetChanged()
            }
            if (JSON.parseArray(it.getString("before")) != null) {
                beforeArray = JSON.parseArray(
                    it.getString(
                        "before"
                    ), Img::class.java
                ) as ArrayList<Img>
                //完善前图片
                if (beforeArray!=null&& beforeArray!!.size>0){
                    // Only the first image becomes the cover, and the label shows the total. With
                    // three images, the first is shown and the label reads "3". An empty array
                    // shows ic_album instead.
                    var imageUrl = Util.getImageUrl(beforeArray!![0].theImg)
                    Glide.with(this).load(imageUrl).into(findViewById<ImageView>(R.id.iv_before))
                    findViewById<TextView>(R.id.tv_before_number).text=beforeArray!!.size.toString()
                }else{
                    findViewById<ImageView>(R.id.iv_before).setImageResource(R.drawable.ic_album)
                }

            }

            if (JSON.parseArray(it.getString("after")) != null) {
                afterArray = JSON.parseArray(
                    it.getString(
                        "after"
                    ), Img::class.java
                ) as ArrayList<Img>
                //完善后图片
                if (afterArray!=null&& afterArray!!.size>0){
                    var imageUrl = Util.getImageUrl(afterArray!![0].theImg)
                    Glide.with(this).load(imageUrl).into(findViewById<ImageView>(R.id.iv_after))
                    findViewById<TextView>(R.id.tv_after_number).text=afterArray!!.size.toString()
                }else{
                    findViewById<ImageView>(R.id.iv_after).setImageResource(R.drawable.ic_album)
                }
            }
            // The more-notes load is chained inside this callback, so every refresh also reloads
            // it, always with type 1.
            findDiary(1)//定死用户
        }
    }
    private fun findDiary(type:Int){
        // Filling the list in place lets mNoteAdapter, which holds mNoteList's sibling list, pick
        // up the new rows on notify.
        mDiaryVm.findDiary(type){
            mNoteMoreList.clear()
            mNoteMoreList.addAll(it)
            mNoteAdapter.notifyDataSetChanged()

        }
    }

    /**
     * These handlers run only for bus posts whose tag matches the string exactly.
     */
    @BusUtils.Bus(tag = "finishNoteDetail")
    fun finishNoteDetail(){
        finish()
    }
    @BusUtils.Bus(tag = "updateDiary")
    fun updateDiary(){
        // This reruns the full load, so the user's notes, both image sets and the more-notes list
        // all refresh.
        DiaryIndexByUser()
    }
}
