/*
 * Shows a two-column staggered grid of home items filtered by theClass, loaded page by page
 * through HomeViewModel. initData builds the adapter before the first load because each load
 * callback notifies homeItemsAdapter. Every load-more pull advances mPageNum and requests the next
 * page, and the results are appended to mHomeItemsList, the list the adapter also holds. Tapping
 * an item routes by its type to a product, diary or web screen through ARouter.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.HomeItemsAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.HomeItem
import com.ralsano.user.viewmodel.DiaryViewModel
import com.ralsano.user.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.fragment_tab2_goodslist.*
import kotlin.jvm.JvmField

@Route(path = "/app/HomeItemsListFragment")
class HomeItemsListFragment : BaseFragment(R.layout.fragment_tab2_goodslist) {

    /**
     * Filled from the "the_class" route argument by the injector. It stays "" when that argument
     * is absent, and it is sent unchanged as the filter for every page.
     */
    @Autowired(name = "the_class")
    @JvmField
    var theClass: String = ""

    private val mHomeVm: HomeViewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }
    private val mDiaryVm: DiaryViewModel by lazy { ViewModelProviders.of(this).get(DiaryViewModel::class.java) }
    private lateinit var homeItemsAdapter: HomeItemsAdapter
    /**
     * The same instance is handed to the adapter, so appending here and notifying the range is how
     * new rows appear. The click handler also indexes it by adapter position.
     */
    private val mHomeItemsList = ArrayList<HomeItem>()
    /**
     * Starts at 1 and only ever goes up; nothing resets it.
     */
    private var mPageNum = 1

    override fun initTitle() {

    }

    override fun initData() {
        initAdapter()
        loadData(mPageNum.toString(), theClass)
    }

    override fun initEvent() {
        rv_goodlist_refresh.setOnLoadMoreListener {
            // Incremented before loading, so the second pull asks for page "2", the third for "3".
            mPageNum++
            loadData(mPageNum.toString(), theClass)
        }
    }

    private fun initAdapter() {
        homeItemsAdapter = HomeItemsAdapter(R.layout.item_homelist, mHomeItemsList).apply {
            addChildClickViewIds(R.id.ll_home_item)
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, the layout manager does not rearrange items by itself; the scroll
        // listener below clears gaps instead.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        with(rv_tab2_list) {
            this.layoutManager = layoutManager
            adapter = homeItemsAdapter
        }
        rv_tab2_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Sized 2 to match the span count, one slot per column.
                val lastPositions = IntArray(2)
                // Fills each slot with the first fully visible position in that column, or
                // RecyclerView.NO_POSITION if the column has none.
                layoutManager.findFirstCompletelyVisibleItemPositions(lastPositions)
                // Re-assign spans when scrolling stops near the top, closing gaps between columns
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastPositions[0] == 1 || lastPositions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments()
                }
            }
        })

        homeItemsAdapter.setOnItemChildClickListener { _, _, position ->
            val homeItem = mHomeItemsList[position]
            // Types other than these three match no branch, so the tap does nothing.
            when (homeItem.type) {
                "product" -> ARouter.getInstance()
                        .build("/app/ProductActivity")
                        .withString("iuid", homeItem.id)
                        .navigation()

                "diary" -> ARouter.getInstance()
                        .build("/app/NotesDetailsConcretelyActivity")
                        .withString("IUID", homeItem.id)
                        .navigation()

                "news" -> ARouter.getInstance()
                        .build("/app/WebActivity")
                        .withString("iuid", homeItem.id)
                        .withInt("type", 4)
                        .navigation()

            }
        }
    }

    private fun loadData(page: String, the_class: String) {
        mHomeVm.findItemData(page, the_class) {
            rv_goodlist_refresh.finishLoadMore(true)
            // Example: with 10 rows loaded and a page of 6, positionStart is 10 and rows 10 to 15
            // are announced. An empty page yields a count of 0.
            val positionStart = mHomeItemsList.size
            mHomeItemsList.addAll(it)
            homeItemsAdapter.notifyItemRangeInserted(positionStart, mHomeItemsList.size - positionStart)
        }

    }

}
