/*
 * Shows a topic's answers in a list. initData binds a BbsAdapter over mAnswerList and asks
 * TalkViewModel for the answers. The callback refills that same list in place and notifies the
 * adapter. The same request runs again when the "addBbsAnswerSuccess" bus event arrives after the
 * adapter exists.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.BbsAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Answer
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.viewmodel.TalkViewModel

/**
 * 话题的回答：position 0 为讨论 (点赞最多在前，并把话题标题经 "title" 交给 BbsActivity)，1 为反馈 (最新在前)。
 */
@BindEventBus
@Route(path = "/app/BbsFragment")
class BbsFragment : BaseFragment(R.layout.fragment_bbs) {
    @Autowired(name = "position")
    @JvmField
    var mPosition: Int = 0

    @Autowired(name = "iuid")
    @JvmField
    var mIuid: String = ""

    private val mTalkVm by lazy { ViewModelProviders.of(this).get(TalkViewModel::class.java) }
    private lateinit var mBbsAdapter: BbsAdapter
    private val mAnswerList = ArrayList<Answer>()

    override fun initTitle() {
    }

    override fun initData() {
        mBbsAdapter = BbsAdapter(R.layout.item_bbs_answer, mAnswerList)
        requireView().findViewById<RecyclerView>(R.id.rv_bbs_list).adapter = mBbsAdapter
        finBbsIuid()
    }

    override fun initEvent() {
    }

    private fun finBbsIuid() {
        // Position 0 sends 1 as the second argument and every other position sends 0; the third
        // argument is always 1.
        mTalkVm.finBbsIuid(mIuid, if (mPosition == 0) 1 else 0, 1) { json, answers ->
            mAnswerList.clear()
            // A non-null json carries the title and the answers as text; otherwise the answers
            // come as the second callback value.
            if (json != null) {
                BusUtils.post("title", json.getString("the_title"))
                mAnswerList.addAll(JSON.parseArray(json.getString("answers"), Answer::class.java))
            } else {
                JSON.parseArray(answers, Answer::class.java)?.let { mAnswerList.addAll(it) }
            }
            mBbsAdapter.notifyDataSetChanged()
        }
    }

    @BusUtils.Bus(tag = "addBbsAnswerSuccess")
    fun onBusCome(position: Int) {
        // An event that arrives before initData would reach the lateinit adapter in the callback
        // and throw, so it is ignored.
        if (this::mBbsAdapter.isInitialized) finBbsIuid()
    }
}
