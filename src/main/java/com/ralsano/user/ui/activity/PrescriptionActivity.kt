/*
 * Sets up a prescription-order screen with a status-bar title, a back icon that closes the
 * activity, and a tab strip over a paged view. Pages come from the string array
 * `prescription_order`, and each title gets one `PrescriptionFragment` built through ARouter. The
 * pager's adapter must be set before the tab layout is bound to it.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.ui.fragment.PrescriptionFragment
import com.ralsano.user.view.CustomScrollViewPager

/**
 * 处方订单
 */
@Route(path = "/app/PrescriptionActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class PrescriptionActivity:BaseActivity(R.layout.activity_orderes){
    override fun initTitle() {
        // Views inside a ViewStub's layout only join the hierarchy after `inflate()`, so this runs
        // before the title lookup here and before `initEvent` wires the back icon.
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        val tvTitle: TextView = findViewById(R.id.tv_status_title)
        tvTitle.text = resources.getString(R.string.prescription_order)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener{
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mTitle = resources.getStringArray(R.array.prescription_order)
        val mFragmentList: MutableList<Fragment> = ArrayList()
        val mPageAdapter: PageViewAdapter

        // Each title yields one fragment that receives its position as the int extra "index". With
        // three titles, the fragments get indexes 0, 1 and 2.
        for (index in mTitle.indices) {
            mFragmentList.add(ARouter.getInstance().build("/app/PrescriptionFragment").withInt("index",index).navigation() as PrescriptionFragment)
        }
        // Fragments and titles are built in the same loop order, so page i carries title i.
        mPageAdapter = PageViewAdapter(supportFragmentManager, mFragmentList, mTitle.toList())
        findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).adapter = mPageAdapter
        findViewById<CustomScrollViewPager> (R.id.sv_orderes_detail).setScanScroll(false)
        // The tab layout is bound only after the adapter is set, because it reads the pages and
        // titles from that adapter.
        findViewById<SlidingTabLayout>(R.id.stl_orderes_tab).setViewPager(findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail))
        findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).currentItem = 0
    }
}
