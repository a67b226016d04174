/*
 * Builds a three-tab question screen: one routed fragment per tab title, each given an "index"
 * argument, shown in a pager that is bound to a sliding tab strip. The search box switches to the
 * third tab and posts the typed text on the bus under "searchContent", or shows a toast when the
 * text is empty. The back icon closes the screen, and the question button opens the publish route
 * through onClick.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.ui.fragment.QuestionsBbsFragment
import kotlinx.android.synthetic.main.activity_questions.*

/**
 * 问答主页面
 */
@Route(path = "/app/QuestionsActivity")
class QuestionsActivity : BaseActivity(R.layout.activity_questions), View.OnClickListener {
    /**
     * 数据的初始化
     */
    override fun initData(savedInstanceState: Bundle?) {
        //1.实例化bbsfragment
        val title = arrayOf<String>("最新问题", "热门问题", "搜索")
        val bbsFragment = mutableListOf<QuestionsBbsFragment>()
        for (tabTitle in title) {
            // The first two tabs pass their own position as "index" (indexOf gives 0 for "最新问题"
            // and 1 for "热门问题"), but the "搜索" tab passes 3 rather than 2, so for that tab the
            // fragment index and pager position differ.
            val questionsFragment =
                ARouter.getInstance().build("/app/QuestionsBbsFragment").withInt("index", if (tabTitle == "搜索") 3 else title.indexOf(tabTitle)).navigation() as QuestionsBbsFragment
            bbsFragment.add(questionsFragment)
        }
        //2.绑定PageViewAdapter实现viewpager
        val adapter =
            PageViewAdapter(supportFragmentManager, bbsFragment, title.toList())
        //3.初始化viewpager,实现tab
        sv_questions_detail.adapter = adapter
        sv_questions_detail.setScanScroll(false)
        // The strip is bound only after the pager has its adapter, because it takes its tab titles
        // from that adapter.
        stl_questions_tab.setViewPager(sv_questions_detail)
        sv_questions_detail.setCurrentItem(0)
    }

    /**
     * 事件的初始化
     */
    override fun initEvent() {
        iv_statusbar_left.setOnClickListener {
            finish()
        }
        bt_question.setOnClickListener(this)

        //搜索问答
        tv_questions_search.setOnClickListener {
            val editQuestion = et_questions_content.text.toString()
            if (editQuestion.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.search_bbs))
            } else {
                val slideBarLayout = findViewById<SlidingTabLayout>(R.id.stl_questions_tab)
                // Tab 2 is the third title, "搜索", whose fragment was built with index 3.
                slideBarLayout.setCurrentTab(2)
                // The query is sent by the tag "searchContent", so only bus subscribers registered
                // for that tag receive it.
                BusUtils.post("searchContent", editQuestion)
            }
        }
    }

    /**
     * 头部title显示
     */
    override fun initTitle() {

    }

    // Only bt_question is routed here; a click from any other view id does nothing.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_question -> {
                ARouter.getInstance().build("/app/PublishQuestionsActivity").navigation()
            }
        }
    }
}
