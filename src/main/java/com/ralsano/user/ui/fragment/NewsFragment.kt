/*
 * Shows the news items for the tab named in the "tab" argument and opens each one in WebActivity.
 * NewsFragment$$ARouter$$Autowired fills mTab from the arguments. initData then builds the adapter
 * over mNewsList and calls findNews, whose callback appends HomeViewModel's results to that shared
 * list and refreshes the adapter.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.NewsAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.News
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.HomeViewModel
import kotlin.jvm.JvmField

/**
 * desc   : 新闻列表
 */
@Route(path = "/app/NewsFragment")
class NewsFragment : BaseFragment(R.layout.fragment_inquiryorder) {

    private val mHomeVm: HomeViewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }
    private lateinit var mNewsAdapter: NewsAdapter
    private var mNewsList = ArrayList<News>()
    @JvmField
    @Autowired(name = "tab")
    var mTab: String = ""

    override fun initTitle() {
    }

    override fun initData() {
        initAdapter()
        // The adapter must exist before this call, because the result callback notifies it.
        findNews(mTab)
    }

    override fun initEvent() {

    }

    private fun initAdapter() {
        mNewsAdapter = NewsAdapter(R.layout.item_tab1_item2, mNewsList)
        val decoration = HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.line_gray)
            .sizeResId(R.dimen.height_1)
            .build()
        requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list).adapter = mNewsAdapter
        // WebActivity receives the item's iUID together with type 2 and loads the item from them.
        mNewsAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/WebActivity")
                .withString("iuid", mNewsList[position].iUID)
                .withInt("type",2)
                .navigation()
        }
    }

    private fun findNews(tab: String) {//查询新闻
        mHomeVm.findNews(tab) {
            // Results are appended, so each call adds to whatever the list already holds.
            mNewsList.addAll(it)
            mNewsAdapter.notifyDataSetChanged()
        }
    }
}
