/*
 * Shows a paged, pull-to-refresh list of Bbs posts, fetched either by the type in mIndex or, when
 * mIndex is 3, by a title typed elsewhere and delivered through the "searchContent" bus event.
 * Pulling to refresh and a new search term both reset to page 1, empty mBbsList and reload through
 * getDefaultData, while load-more asks for the next page and appends to the list. Both fetch paths
 * append into mBbsList, which the adapter reads directly. They then close the refresh or load-more
 * spinner, chosen by mUpOrDown.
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
import com.ralsano.user.viewmodel.QuestionViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_searchbbs.*

@BindEventBus
@Route(path = "/app/QuestionsBbsFragment")
class QuestionsBbsFragment : BaseFragment(R.layout.fragment_searchbbs) {

    // Index 3 is the search tab, which loads by title from the "searchContent" bus event
    @Autowired(name = "index")
    @JvmField
    var mIndex: Int = 0

    // Built in initAdapter over mBbsList, so it must exist before onRefresh or onBusCome call
    // notifyDataSetChanged on it.
    private lateinit var mSearchBbsAdapter: SearchBbsAdapter

    private val questionViewModel by lazy { ViewModelProviders.of(this).get(QuestionViewModel::class.java) }

    private var mSearchContent: String = ""

    private var mPageNum = 1

    // True for a first-page refresh and false for load-more; setRefreshOrLoadmoreState uses it to
    // pick which spinner to finish.
    private var mUpOrDown = true

    // The adapter holds this same list, so it is only cleared or appended in place, never
    // reassigned.
    private var mBbsList = ArrayList<Bbs>()

    override fun initData() {

        initAdapter()

        getDefaultData()

    }

    override fun initTitle() {

    }

    override fun initEvent() {
        srl_searchbbs_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mUpOrDown = true
                mPageNum = 1
                if (mBbsList.isNotEmpty()) {
                    mBbsList.clear()
                    mSearchBbsAdapter.notifyDataSetChanged()
                }
                getDefaultData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mUpOrDown = false
                if (mIndex != 3) {
                    // The prefix increment advances mPageNum before the request, so after page 1
                    // the first load-more asks for page 2.
                    finBbsByType(mIndex, ++mPageNum, mUpOrDown)
                } else {
                    finBbsByTitle(mSearchContent, ++mPageNum, mUpOrDown)
                }
            }

        })

    }

    private fun getDefaultData() {
        if (mIndex != 3) {
            finBbsByType(mIndex, mPageNum, mUpOrDown)
        } else {
            // With no search term yet there is nothing to query, so the spinner is closed with
            // success and load-more stays enabled.
            if (mSearchContent.isEmpty()) {
                srl_searchbbs_refresh.setEnableLoadMore(true)
                srl_searchbbs_refresh.finishRefresh(true)
            } else {
                finBbsByTitle(mSearchContent, mPageNum, mUpOrDown)
            }
        }
    }

    private fun initAdapter() {
        mSearchBbsAdapter = SearchBbsAdapter(R.layout.item_searchbbs_title, mBbsList)
        val mCustomDecoration = HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.line_gray).sizeResId(R.dimen.height_1).build()
        rv_searchbbs_list.addItemDecoration(mCustomDecoration)
        rv_searchbbs_list.adapter = mSearchBbsAdapter

        // position indexes mBbsList directly, which lines up because the adapter was given that
        // same list.
        mSearchBbsAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/QuestionsDetailsActivity")
                .withString("iuid", mBbsList[position].iUID)
                .navigation()
        }
    }

    @BusUtils.Bus(tag = "searchContent")
    fun onBusCome(content: String) {
        // Search terms are ignored by fragments showing a type list, so only the search tab
        // reloads.
        if (mIndex == 3) {
            mSearchContent = content
            //重置刷新数据
            mUpOrDown = true
            mPageNum = 1
            if (mBbsList.isNotEmpty()) {
                mBbsList.clear()
                mSearchBbsAdapter.notifyDataSetChanged()
            }
            getDefaultData()
        }
    }

    private fun finBbsByType(type: Int, pageNum: Int, upOrDown: Boolean) {
        questionViewModel.finBbsByType(type, pageNum) {
            setRefreshOrLoadmoreState(upOrDown, it != null)

            if (it != null) {
                // A page shorter than 20 items is taken as the last one. For example, 12 items
                // switches to no-more-data, while a full 20 keeps load-more on.
                if (it.size < 20) srl_searchbbs_refresh.setNoMoreData(true)
                else srl_searchbbs_refresh.setEnableLoadMore(true)
                mBbsList.addAll(it)
                mSearchBbsAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun finBbsByTitle(content: String, pageNum: Int, upOrDown: Boolean) {
        questionViewModel.finBbsByTitle(content, pageNum) {
            setRefreshOrLoadmoreState(upOrDown, it != null)

            // Unlike the type path, no page-size check is made here, so the no-more-data state is
            // never set for searches.
            if (it != null) {
                mBbsList.addAll(it)
                mSearchBbsAdapter.notifyDataSetChanged()
            }
        }
    }


    // successOrFailure is true when the view-model callback delivered a non-null list.
    private fun setRefreshOrLoadmoreState(upOrDown: Boolean, successOrFailure: Boolean) {
        if (upOrDown) srl_searchbbs_refresh.finishRefresh(successOrFailure)
        else srl_searchbbs_refresh.finishLoadMore(successOrFailure)
    }

}
