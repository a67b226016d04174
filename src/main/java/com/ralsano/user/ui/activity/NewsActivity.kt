/*
 * Shows news as swipeable tabs, one page per news type. initData puts a fixed "关注" entry first,
 * then asks MineViewModel for the remote types. Only the success callback appends those types and
 * calls initAdapter. initAdapter turns each type into a NewsFragment built through ARouter and
 * pairs it with its title in a PageViewAdapter. It then links the SlidingTabLayout to the same
 * pager.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.NewsType
import com.ralsano.user.ui.fragment.NewsFragment
import com.ralsano.user.view.CustomScrollViewPager
import com.ralsano.user.viewmodel.MineViewModel

@Route(path = "/app/NewsActivity")
class NewsActivity : BaseActivity(R.layout.activity_news) {
    /**
     * Created on first use, which is the newsType call from initData, and scoped to this activity.
     */
    private val mMineVm: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    /**
     * The list order is both the page order and the tab-title order.
     */
    private var mTypeList = ArrayList<NewsType>()

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.news)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The fixed entry is added before the request, so it always sits at index 0, the page that
        // initAdapter opens first.
        mTypeList.add(NewsType("关注"))

        newsType()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
    }

    private fun initAdapter() {
        val indexTab = ArrayList<String>()
        val newsList = ArrayList<NewsFragment>()

        // Index i keeps pages and titles aligned, so newsList[i] shows under indexTab[i]. If the
        // server returns types A and B, the result is three pages: "关注" with tab "0", A with tab
        // "A", and B with tab "B".
        for (i in 0 until mTypeList.size) {
            // The "关注" tab is requested with the tab value "0"
            val fragment = ARouter.getInstance().build("/app/NewsFragment")
                .withString("tab", if (mTypeList[i].name == "关注") "0" else mTypeList[i].name)
                .navigation() as NewsFragment
            newsList.add(fragment)

            indexTab.add(mTypeList[i].name)
        }

        val mIndexAdapter = PageViewAdapter(
            supportFragmentManager,
            newsList,
            indexTab
        )

        findViewById<CustomScrollViewPager>(R.id.sv_news_detail).adapter = mIndexAdapter
        findViewById<CustomScrollViewPager>(R.id.sv_news_detail).setScanScroll(false)
        // The pager already has its adapter here, so the tab layout can read the titles from it.
        findViewById<SlidingTabLayout>(R.id.stl_news_tab).setViewPager(findViewById(R.id.sv_news_detail))

        findViewById<CustomScrollViewPager>(R.id.sv_news_detail).currentItem = 0
    }

    /**
     * The adapter is built only inside the success callback, so the list is complete before the
     * pages are made.
     */
    private fun newsType() {
        mMineVm.newsType(
            _success = {
                mTypeList.addAll(it)
                initAdapter()
            }
        )
    }
}
