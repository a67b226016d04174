/*
 * Shows the user's coupons in a tab pager grouped by use state. initData asks ShopViewModel for
 * the coupons, and the callback first sorts them into three lists. It then builds one
 * CouponFragment per title in the coupon_order array, giving tab i the list at position i. The
 * fragments and titles feed a PageViewAdapter on the pager, which is linked to the sliding tab bar
 * and opened on the first tab.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.CouponBean
import com.ralsano.user.ui.fragment.CouponFragment
import com.ralsano.user.view.CustomScrollViewPager
import com.ralsano.user.viewmodel.ShopViewModel

import java.util.ArrayList

@Route(path = "/app/CouponActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class CouponActivity : BaseActivity(R.layout.activity_orderes) {

    private val mShopVm by lazy { ViewModelProviders.of(this).get(ShopViewModel::class.java) }
    /**
     * Filled once inside the coupon callback, in the same order as the tab titles.
     */
    private val fragmentList: MutableList<Fragment> = mutableListOf()
    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.mine_coupon)
    }
    /**
     * Holds the coupon groups by index: use_flag 0 at position 0, 1 at position 1 and 2 at
     * position 2.
     */
    private val mListBeanlist: ArrayList<ArrayList<CouponBean>> = arrayListOf()
    override fun initData(savedInstanceState: Bundle?) {
        mShopVm.findCouponsByUser {
            handleData(it)
            resources.getStringArray(R.array.coupon_order).apply {
                // The title array must have no more than three entries, because mListBeanlist
                // holds three groups and a fourth index would throw.
                for (i in this.indices) {
                    fragmentList += ARouter.getInstance()
                        .build("/app/CouponFragment")
                        .withInt("index", i)
                        .withParcelableArrayList("list",mListBeanlist[i])
                        .navigation() as CouponFragment
                }
                // The title array also supplies the tab labels to the adapter.
                val adapter = PageViewAdapter(supportFragmentManager,fragmentList,this.toList())
                findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).adapter = adapter
                findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).setScanScroll(false)
                findViewById<SlidingTabLayout>(R.id.stl_orderes_tab).setViewPager(findViewById(R.id.sv_orderes_detail))
                findViewById<CustomScrollViewPager>(R.id.sv_orderes_detail).currentItem = 0
            }
        }
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
    }

    /**
     * Coupons with use_flag 0, 1 and 2 go to the first, second and third list, and any other flag
     * is dropped. For example, flags [0, 2, 0, 5] give groups of 2, 0 and 1 coupons. Each call
     * appends three more groups, so only the first call's groups sit at indices 0 to 2.
     */
    private fun handleData(list: List<CouponBean>) {
        var noUseList: MutableList<CouponBean> = mutableListOf()
        var usedList: MutableList<CouponBean> = mutableListOf()
        var timeOutList: MutableList<CouponBean> = mutableListOf()
        for(i in 0 until list.size){
            when(list[i].use_flag){
                0->{
                    noUseList.add(list[i])
                }
                1->{
                    usedList.add(list[i])
                }
                2->{
                    timeOutList.add(list[i])
                }
            }
        }
        // These casts hold because mutableListOf creates an ArrayList.
        mListBeanlist.add(noUseList as ArrayList<CouponBean>)
        mListBeanlist.add(usedList as ArrayList<CouponBean>)
        mListBeanlist.add(timeOutList as ArrayList<CouponBean>)
    }
}
