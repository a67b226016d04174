/*
 * Shows products in a two-column staggered grid and appends further pages when the user pulls to
 * load more. When a couponId is given, the first page is parsed from the productListStr JSON and
 * later pages come from the coupon query. Otherwise every page comes from the type query using
 * tabId and index. Both paths append to mProductList and advance mPageNum. Tapping an item opens
 * the product screen with its iuid.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.ralsano.user.R
import com.ralsano.user.adapter.ProductAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Product
import com.ralsano.user.viewmodel.ShopViewModel
import kotlinx.android.synthetic.main.fragment_tab2_goodslist.*

/**
 * 商品大类分类列表的布局fragment
 */
@Route(path = "/app/GoodsListFragment")
class GoodsListFragment : BaseFragment(R.layout.fragment_tab2_goodslist) {

    private lateinit var mProductAdapter: ProductAdapter
    @Autowired(name = "tabId")
    @JvmField
    var mTabId = ""
    @Autowired(name = "index")
    @JvmField
    var mIndex = ""
    @Autowired(name = "couponId")
    @JvmField
    var couponId = ""
    @Autowired(name = "productListStr")
    @JvmField
    var productListStr = ""
    private val mShopVm: ShopViewModel by lazy { ViewModelProviders.of(this).get(ShopViewModel::class.java) }
    private val mProductList = ArrayList<Product>()
    // Starts at 1 and is incremented before each load-more request, so the first load-more asks
    // for page 2.
    private var mPageNum = 1

    override fun initData() {
        initProductAdapter()
        // ARouter may inject null when the argument is missing
        if (couponId != null && couponId != "") {
            // The preloaded JSON list stands in for page 1, which is why the coupon query is only
            // called from load-more, starting at page 2.
            mProductList.addAll(JSON.parseArray(productListStr, Product::class.java))
            mProductAdapter.notifyItemRangeInserted(
                0, mProductList.size
            )
        } else {
            productType(mTabId, mPageNum, mIndex)
        }
    }

    override fun initTitle() {

    }


    override fun initEvent() {
        // Chooses the same branch as initData by checking couponId, so a list keeps one data
        // source across pages.
        rv_goodlist_refresh.setOnLoadMoreListener {
            if (couponId != null && couponId != "") {
                productCoupon(couponId, ++mPageNum, 10)
            } else {
                productType(mTabId, ++mPageNum, mIndex)
            }
        }
    }

    /**
     * 商品列表适配器
     */
    private fun initProductAdapter() {
        mProductAdapter = ProductAdapter(R.layout.item_goodslist_project, mProductList)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE//防止跳动
        rv_tab2_list.layoutManager = layoutManager
        rv_tab2_list.adapter = mProductAdapter
        rv_tab2_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Size 2 matches the span count, so each column reports its own first completely
                // visible position.
                val lastPositions = IntArray(2)
                //获取第一个完全显示的ItemPosition
                layoutManager.findFirstCompletelyVisibleItemPositions(lastPositions)
                // Once scrolling stops with position 1 first fully visible in either column, spans
                // are reassigned so the two columns line up again near the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastPositions[0] == 1 || lastPositions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments()
                }
            }
        })
        mProductAdapter.setOnItemClickListener { _, _, position ->
            val iuid = mProductList[position].IUID.split("&")[0]
            ARouter.getInstance().build("/app/ProductActivity").withString("iuid", iuid).navigation()
        }
    }

    /**
     * 请求一级分类列表
     * @param index 标签iuid
     * @param page 页数
     * @param bigClass 大类
     */
    private fun productType(index: String, page: Int, bigClass: String) {
        mShopVm.productType(index, page, bigClass = bigClass) {
            rv_goodlist_refresh.finishLoadMore(true)
            // Taking the size before appending limits the insert notice to the new rows: with 10
            // rows and 10 new, it covers positions 10 to 19.
            val positionStart = mProductList.size
            mProductList.addAll(it)
            mProductAdapter.notifyItemRangeInserted(positionStart, mProductList.size - positionStart)
        }
    }

    /**
     * 优惠券使用商品列表
     * @param iuid 优惠券iuid
     * @param page 页数
     * @param pagesize 每页数据量
     */
    private fun productCoupon(iuid: String, page: Int, pagesize: Int) {
        mShopVm.findProductByCoupons(iuid, page, pagesize) {
            rv_goodlist_refresh.finishLoadMore(true)
            val iposStart = mProductList.size
            // A null product list appends nothing, so the notice below covers zero rows.
            it.produtct?.let { data ->
                mProductList.addAll(data)
            }
            mProductAdapter.notifyItemRangeInserted(iposStart, mProductList.size - iposStart)
        }
    }
}
