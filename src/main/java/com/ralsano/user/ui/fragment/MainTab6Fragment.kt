/*
 * Shows the news list for class "0" from HomeViewModel, reloaded in place on the "addOrDeleteFav"
 * and "RefreshData" bus events. A tapped item opens WebActivity with that item's iUID and type 2.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.NewsAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.News
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.fragment_tab6.*

/**
 * 关注: the articles of the followed doctors (news class "0").
 */
@BindEventBus
@Route(path = "/app/MainTab6Fragment")
class MainTab6Fragment : BaseFragment(R.layout.fragment_tab6) {

    private val mHomeVm: HomeViewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }
    // Assigned in initData; both bus handlers check isInitialized because events can arrive before
    // that.
    private lateinit var mNewsAdapter: NewsAdapter
    private val mNewsList = ArrayList<News>()

    override fun initTitle() {}

    override fun initData() {
        mNewsAdapter = NewsAdapter(R.layout.item_tab1_item2, mNewsList)
        rv_tab6_list.adapter = mNewsAdapter
        findNews()
    }

    override fun initEvent() {
        // This needs initData to have run first, or reading the lateinit adapter throws.
        mNewsAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/WebActivity")
                .withString("iuid", mNewsList[position].iUID)
                .withInt("type", 2)
                .navigation()
        }
    }

    private fun findNews() {
        mHomeVm.findNews("0") {
            // Refilling the same list instance keeps the adapter, which holds mNewsList, in sync
            // with the new data.
            mNewsList.clear()
            mNewsList.addAll(it)
            mNewsAdapter.notifyDataSetChanged()
        }
    }

    @BusUtils.Bus(tag = "addOrDeleteFav")
    fun onBusCome() {
        if (::mNewsAdapter.isInitialized) findNews()
    }

    @BusUtils.Bus(tag = "RefreshData")
    fun RefreshData() {
        if (::mNewsAdapter.isInitialized) findNews()
    }
}
