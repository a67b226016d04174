/*
 * Shows one question and its answers for the id in mIuid. initData builds the answer adapter and
 * then requests page 1. The result callback fills the header texts and appends the parsed answers
 * to mAnswerList, which is the same list the adapter displays. Tapping an answer's like view sends
 * a like for that answer, and the callback raises its local count and redraws that row. Both view
 * models are created lazily on first use.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.ralsano.user.R
import com.ralsano.user.adapter.QuestionAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Answer
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.QuestionViewModel
import com.ralsano.user.viewmodel.TalkViewModel
import kotlinx.android.synthetic.main.activity_questionsdetails.*

import kotlin.jvm.JvmField

/**
 * 问答详情页面
 */
@Route(path = "/app/QuestionsDetailsActivity")
class QuestionsDetailsActivity : BaseActivity(R.layout.activity_questionsdetails) {

    //viewmodel问答
    private val mQuestionVm by lazy { ViewModelProviders.of(this).get(QuestionViewModel::class.java) }

    //viewModel的点赞
    private val mTalkVm by lazy { ViewModelProviders.of(this).get(TalkViewModel::class.java) }

    @JvmField
    @Autowired(name = "iuid")
    var mIuid: String = ""

    /**
     * 列表的adpter
     */
    private lateinit var questionAdapter: QuestionAdapter

    /**
     * 列表的数据源
     */
    private var mAnswerList: ArrayList<Answer>

    /**
     * 分页的数量
     */
    private var mPageNum: Int = 1

    /**
     * The list must exist before initAdapter hands this same instance to the adapter, so later
     * addAll calls appear after a notify without resetting the adapter's data.
     */
    init {
        mAnswerList = ArrayList()
    }

    /**
     * 数据的初始化
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The adapter must be built first: the load callback calls notifyDataSetChanged on the
        // lateinit questionAdapter.
        initAdapter()
        finBbsIuid(mPageNum, 0)
    }

    /**
     * 事件的初始化
     */
    override fun initEvent() {
        iv_statusbar_left.setOnClickListener {
            finish()
        }

        tv_questions.setOnClickListener {
            ARouter.getInstance().build("/app/PublishQuestionsActivity").navigation()
        }
    }

    /**
     * 绑定适配器
     */
    private fun initAdapter() {
        questionAdapter = QuestionAdapter(R.layout.item_questiondetails, mAnswerList)
        // Only taps on tv_item_question_good reach the child-click listener below.
        questionAdapter.addChildClickViewIds(R.id.tv_item_question_good)

        rv_detail_question.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.line_color)
                .sizeResId(R.dimen.height_1)
                .build()
        )

        rv_detail_question.adapter = questionAdapter
        //点赞的事件
        questionAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //点赞事件
                addBbsZan(position)
            }
        })
    }

    /**
     * 获取问答详情的数据
     */
    @SuppressLint("SetTextI18n")
    private fun finBbsIuid(pageNum: Int, position: Int) {
        // A null result changes nothing, and the second callback value is ignored. When answer_num
        // is 5, the count text reads "共5回答".
        mQuestionVm.finBbsIuid(mIuid, position, pageNum) { answerBean, s ->
            answerBean?.let {
                tv_quesion_title.text = answerBean.getString("the_title") //题目
                tv_the_title.text = answerBean.getString("the_title") //题目
                tv_the_note.text = answerBean.getString("the_note") //内容
                tv_replycount.text = "共" + answerBean.getIntValue("answer_num") + "回答" //回答数
                val answer = JSON.parseArray(answerBean.getString("answers"), Answer::class.java)
                //添加更多数据
                mAnswerList.addAll(answer)
                questionAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * 添加点赞的功能
     */
    private fun addBbsZan(position: Int) {
        // The adapter position is used directly as the list index. The count changes only when the
        // view model invokes the callback, for example goodNum 4 becomes 5, and only that row is
        // rebound.
        mTalkVm.addBbsZan(mAnswerList[position].iUID) {
            mAnswerList[position].goodNum = mAnswerList[position].goodNum + 1
            questionAdapter.notifyItemChanged(position)
        }
    }

    /**
     * 头部title显示
     */
    override fun initTitle() {

    }

}
