/*
 * Shows one note with its images and comments. Every action reloads the whole note: liking the
 * note, liking a comment and posting a comment each call diaryByIUID in their callbacks. That
 * reload overwrites the texts and refills both lists from the server. mParentId carries the reply
 * target from a tapped comment row to the next send.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.NoteDetailsContertelyAdapter
import com.ralsano.user.adapter.Tab3ImageAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Comments
import com.ralsano.user.model.Img
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.DiaryViewModel
import com.ralsano.user.viewmodel.TalkViewModel

/**
 * 一篇日记：图片、点赞与评论。点评论行回复该评论，点评论的赞数为该评论点赞；数目都以服务器重新查询的为准。
 */
@Route(path = "/app/NotesDetailsConcretelyActivity")
class NotesDetailsConcretelyActivity : BaseActivity(R.layout.activity_notesdetailsconcretely) {
    @Autowired(name = "IUID")
    @JvmField
    var mIUID: String = ""

    private val mDiaryVm by lazy { ViewModelProviders.of(this).get(DiaryViewModel::class.java) }
    private val mTalkVm by lazy { ViewModelProviders.of(this).get(TalkViewModel::class.java) }

    /**
     * Backing lists shared with the adapters: they are cleared and refilled in place, never
     * replaced, so the adapters keep pointing at them.
     */
    private val mImageList = ArrayList<String>()
    private val mCommentList = ArrayList<Comments>()
    private lateinit var mImageAdapter: Tab3ImageAdapter
    private lateinit var mCommentAdapter: NoteDetailsContertelyAdapter
    /**
     * Empty means a top-level comment; otherwise it holds the IUID of the comment being answered.
     */
    private var mParentId = ""

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.notes)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mImageAdapter = Tab3ImageAdapter(R.layout.item_tab3_image, mImageList)
        findViewById<RecyclerView>(R.id.rv_concretely_images).adapter = mImageAdapter
        mCommentAdapter = NoteDetailsContertelyAdapter(R.layout.item_notes_comment, mCommentList)
        // Only the like-count view inside a comment row reports child clicks. A tap there likes
        // the comment, while a tap elsewhere in the row selects it for reply.
        mCommentAdapter.addChildClickViewIds(R.id.item_tv_good_number)
        findViewById<RecyclerView>(R.id.rv_concretely_comments).adapter = mCommentAdapter
        diaryByIUID()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_concretely_good_num).setOnClickListener {
            // The count is not bumped locally; it changes only when the reload reads good_num.
            mTalkVm.addDiaryzan(mIUID) { diaryByIUID() }
        }
        mCommentAdapter.setOnItemChildClickListener { _, _, position ->
            mTalkVm.addDiaryCommentzan(mCommentList[position].IUID) { diaryByIUID() }
        }
        val input = findViewById<EditText>(R.id.et_concretely_comment)
        mCommentAdapter.setOnItemClickListener { _, _, position ->
            mParentId = mCommentList[position].IUID
            // The reply target stays set even if the user clears the text, until a send's callback
            // resets it.
            input.hint = getString(R.string.notes_comment_reply, mCommentList[position].username)
        }
        findViewById<TextView>(R.id.tv_concretely_send).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.notes_comment_hint))
                return@setOnClickListener
            }
            // parent_commentid is "" for a top-level comment and the chosen comment's IUID for a
            // reply.
            val param = JSON.toJSONString(Comments(diaryid = mIUID, parent_commentid = mParentId, the_note = text))
            mTalkVm.addDiaryComment(param) {
                input.setText("")
                input.hint = resources.getString(R.string.notes_comment_hint)
                // Clearing the target here means the next send is top-level unless another row is
                // tapped.
                mParentId = ""
                diaryByIUID()
            }
        }
    }

    private fun diaryByIUID() {
        mDiaryVm.DiaryByIUID(mIUID) {
            findViewById<TextView>(R.id.tv_concretely_title).text = it.getString("title")
            findViewById<TextView>(R.id.tv_concretely_note).text = it.getString("the_note")
            findViewById<TextView>(R.id.tv_concretely_good_num).text = it.getIntValue("good_num").toString()
            // The label is built in code rather than from a string resource.
            findViewById<TextView>(R.id.tv_concretely_comment_num).text = "评论 ${it.getIntValue("comment_num")}"
            // Clearing before refilling keeps repeated reloads from stacking duplicate images.
            mImageList.clear()
            // Each theImg is turned into a full URL through Util.getImageUrl before display. When
            // parseArray gives null, the list just stays cleared.
            JSON.parseArray(it.getString("imgs"), Img::class.java)?.forEach { img -> mImageList.add(Util.getImageUrl(img.theImg)) }
            mImageAdapter.notifyDataSetChanged()
            mCommentList.clear()
            // Same refill rule for comments; a null parse leaves the comment list empty.
            JSON.parseArray(it.getString("comments"), Comments::class.java)?.let { list -> mCommentList.addAll(list) }
            mCommentAdapter.notifyDataSetChanged()
        }
    }
}
