/*
 * Shows the user's orders in one tab per title from the shop_order string array, paging between
 * them with a custom view pager. Each page is an OrderFragment built through the router with its
 * tab index. PageViewAdapter pairs fragments with titles by position, and the sliding tab layout
 * follows the pager.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.ui.fragment.OrderFragment
import com.ralsano.user.view.CustomScrollViewPager

@Route(path = "/app/OrderActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class OrderActivity : BaseActivity(R.layout.activity_orderes) {
    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text =
            resources.getString(R.string.mine_order)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val titleList = resources.getStringArray(R.array.shop_order).toList()

        //实例化Fragment集合
        val fragmentList = arrayListOf<OrderFragment>()

        // Builds one fragment for each title, with index values 0 to n-1. For example, three
        // titles give fragments with index 0, 1 and 2, in the same order as the titles.
        repeat(titleList.size) {
            fragmentList.add(
                ARouter.getInstance().build("/app/OrderFragment").withInt("index", it)
                    .navigation() as OrderFragment
            )
        }
        findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).adapter = PageViewAdapter(
            supportFragmentManager,
            fragmentList,
            titleList
        )
        findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).setScanScroll(false)
        // This call must come after the adapter is set, because the tab layout builds its tabs
        // from the pager's adapter and titles.
        findViewById<SlidingTabLayout>(R.id.stl_orderes_tab).setViewPager(findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail))
        // Opens on the first tab, which is the fragment built with index 0.
        findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).setCurrentItem(0)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
