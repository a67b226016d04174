/*
 * The inquiry-order screen. It builds one InquiryOrderFragment for each entry in
 * R.array.inquiry_order and passes each fragment its position as "index". The fragments and titles
 * feed a PageViewAdapter, and a SlidingTabLayout is bound to the pager. The route carries
 * ARouterPath.NEED_LOGIN_EXTRA as its extras.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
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
import com.ralsano.user.ui.fragment.InquiryOrderFragment
import com.ralsano.user.view.CustomScrollViewPager

@Route(path = "/app/InquiryActivity",extras = ARouterPath.NEED_LOGIN_EXTRA)
class InquiryActivity : BaseActivity(R.layout.activity_orderes) {

    override fun initTitle() {
        val stubLeft = findViewById<ViewStub>(R.id.vs_statusbar_left)
        stubLeft.inflate()

        val tvTitle = findViewById<TextView>(R.id.tv_status_title)
        tvTitle.text = resources.getString(R.string.inquiry_order)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val tabTitle = resources.getStringArray(R.array.inquiry_order)

        val factories = ArrayList<InquiryOrderFragment>()

        // Creates one fragment per title. For example, three titles give fragments with indices 0,
        // 1 and 2 in that order.
        for (pos in tabTitle.indices) {

            val fragment = ARouter
                    .getInstance()
                    .build("/app/InquiryOrderFragment")
                    .withInt("index", pos)
                    .navigation() as InquiryOrderFragment

            factories.add(fragment)
        }

        val svOrderesDetail = findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail)
        // The fragments and titles have the same length and order, so tab i shows the fragment
        // created with index i.
        svOrderesDetail.adapter = PageViewAdapter(supportFragmentManager, factories, tabTitle.toList())
        svOrderesDetail.setScanScroll(false)
        findViewById<SlidingTabLayout>(R.id.stl_orderes_tab).setViewPager(svOrderesDetail)
        // Opens on the first tab, set after the tab layout is bound.
        svOrderesDetail.currentItem = 0
    }

    override fun initEvent() {
        val ivLeft = findViewById<AppCompatImageView>(R.id.iv_statusbar_left)
        ivLeft.setOnClickListener {
            finish()
        }
    }
}
