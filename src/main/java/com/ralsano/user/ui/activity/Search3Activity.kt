/*
 * Hosts four SearchBbsFragment pages under a tab strip and hands a typed query to the last of
 * them. initData creates one fragment per title through ARouter, each with its own index. It pairs
 * the fragments and titles in a PageViewAdapter, calls setScanScroll(false) on the
 * CustomScrollViewPager and binds the SlidingTabLayout to it. The search button selects tab 3 and
 * posts the query on the BusUtils tag "searchContent" for any subscriber on that tag. An empty
 * query shows a toast instead.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.ui.fragment.SearchBbsFragment
import com.ralsano.user.view.CustomScrollViewPager

@Route(path = "/app/Search3Activity")
class Search3Activity : BaseActivity(R.layout.activity_search3) {

    override fun initTitle() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val titles =
            arrayOf<String>("最新话题", "热门话题", "关注的话题", "搜索")

        val fragmentList = arrayListOf<SearchBbsFragment>()
        titles.forEach {
            // titles.indexOf(it) yields 0, 1, 2, 3 here because the four titles are distinct, so
            // each fragment gets its position as the "index" int extra.
            val fragment = ARouter.getInstance().build("/app/SearchBbsFragment")
                .withInt("index", titles.indexOf(it))
                .navigation() as SearchBbsFragment
            fragmentList.add(fragment)
        }

        // fragmentList and titles line up by position, so tab i shows titles[i] over the fragment
        // built with index i.
        val pageViewAdapter = PageViewAdapter(supportFragmentManager, fragmentList, titles.toList())
        findViewById<CustomScrollViewPager>(R.id.sv_search3_detail).adapter = pageViewAdapter
        findViewById<CustomScrollViewPager>(R.id.sv_search3_detail).setScanScroll(false)
        findViewById<SlidingTabLayout>(R.id.stl_search3_tab)
            .setViewPager(findViewById<CustomScrollViewPager>(R.id.sv_search3_detail))
        findViewById<CustomScrollViewPager>(R.id.sv_search3_detail).currentItem = 0
    }

    override fun initEvent() {

        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_search3_search).setOnClickListener {
            val query = findViewById<EditText>(R.id.et_search3_content).text.toString()
            if (query.isNotEmpty()) {
                // Switch to the search tab, then hand the query to its fragment
                findViewById<SlidingTabLayout>(R.id.stl_search3_tab).setCurrentTab(3)
                BusUtils.post("searchContent", query)
            } else {
                // Empty input never posts, so subscribers on "searchContent" only ever get
                // non-empty queries from here.
                ToastUtils.showShort(resources.getString(R.string.search_bbs))
            }
        }

    }

}
