/*
 * Pages a topic list into mBbsList with pull-to-refresh and load-more. mPageNum holds the page to
 * fetch. load requests it from TalkViewModel by type, or, for index 3, by the text from the
 * "searchContent" bus event. One callback closes the refresh or load-more and updates the list.
 * Tapping a row opens BbsActivity with that topic's iUID.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.SearchBbsAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Bbs
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.TalkViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_searchbbs.*

/**
 * 话题列表：index 0 最新, 1 最热, 2 待回答 (按类型)，3 为搜索 (按 "searchContent" 送来的标题)。
 */
@BindEventBus
@Route(path = "/app/SearchBbsFragment")
class SearchBbsFragment : BaseFragment(R.layout.fragment_searchbbs) {
    @Autowired(name = "index")
    @JvmField
    var mIndex: Int = 0

    private val mTalkVm by lazy { ViewModelProviders.of(this).get(TalkViewModel::class.java) }
    private lateinit var mSearchBbsAdapter: SearchBbsAdapter
    private val mBbsList = ArrayList<Bbs>()
    private var mSearchContent = ""
    // Pages start at 1; a refresh resets to 1, and load-more increments before calling load.
    private var mPageNum = 1

    override fun initTitle() {
    }

    override fun initData() {
        mSearchBbsAdapter = SearchBbsAdapter(R.layout.item_searchbbs_title, mBbsList)
        rv_searchbbs_list.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.line_gray).sizeResId(R.dimen.height_1).build())
        rv_searchbbs_list.adapter = mSearchBbsAdapter
        mSearchBbsAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/BbsActivity").withString("iuid", mBbsList[position].iUID).navigation()
        }
        load()
    }

    override fun initEvent() {
        srl_searchbbs_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageNum = 1
                load()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPageNum++
                load()
            }
        })
    }

    private fun load() {
        // The page is captured when the request is made. The callback therefore judges refresh
        // against load-more by the page it asked for, even if mPageNum has changed since, e.g. a
        // refresh started while page 3 is loading.
        val page = mPageNum
        // A null list means the request failed: the spinner closes with a failure flag and the
        // list is left as it was.
        val show: (List<Bbs>?) -> Unit = {
            if (page == 1) srl_searchbbs_refresh.finishRefresh(it != null) else srl_searchbbs_refresh.finishLoadMore(it != null)
            if (it != null) {
                // Only page 1 replaces the list; later pages append.
                if (page == 1) mBbsList.clear()
                mBbsList.addAll(it)
                // Fewer than 20 rows ends paging. Exactly 20 allows another load-more, and if that
                // returns an empty list, paging ends then.
                srl_searchbbs_refresh.setNoMoreData(it.size < 20)
                mSearchBbsAdapter.notifyDataSetChanged()
            }
        }
        // Index 3 with no search text yet sends no request and only closes the refresh.
        if (mIndex != 3) mTalkVm.finBbsByType(mIndex, page, show)
        else if (mSearchContent.isNotEmpty()) mTalkVm.finBbsByTitle(mSearchContent, page, show)
        else srl_searchbbs_refresh.finishRefresh(true)
    }

    @BusUtils.Bus(tag = "searchContent")
    fun onBusCome(content: String) {
        // Other indexes ignore search text, so the typed lists are not reloaded by searches.
        if (mIndex == 3) {
            mSearchContent = content
            mPageNum = 1
            load()
        }
    }
}
