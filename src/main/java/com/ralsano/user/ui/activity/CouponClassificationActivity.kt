/*
 * Shows the products that a coupon applies to, split into tabs. The coupon id, amount and time
 * arrive in injected fields, and initData shows the amount and time and then asks ShopViewModel
 * for the first page of ten products. The response callback fills in the coupon title and validity
 * range, stores the product list as JSON and collects class labels. It then calls initAdapter,
 * which builds one page for all products plus one page per label and binds them to the pager and
 * the sliding tab strip.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.adapter.ProductAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Product
import com.ralsano.user.model.ProjectClass
import com.ralsano.user.ui.fragment.GoodsListFragment
import com.ralsano.user.view.CustomScrollViewPager
import com.ralsano.user.viewmodel.ShopViewModel

import kotlin.jvm.JvmField

@Route(path = "/app/CouponClassificationActivity")
class CouponClassificationActivity : BaseActivity(R.layout.activity_coupon_classification) {

    @Autowired(name = "iuid")
    @JvmField
    var iuid: String = ""

    @Autowired(name = "money")
    @JvmField
    var money: String = ""

    @Autowired(name = "time")
    @JvmField
    var time: String = ""

    /**
     * Obtained lazily, so the ViewModel is requested on first use, once the activity exists.
     */
    private val mShopVm: ShopViewModel by lazy {
        ViewModelProviders.of(this).get(ShopViewModel::class.java)
    }

    private val mProductList = arrayListOf<Product>()
    private lateinit var mProductAdapter: ProductAdapter
    /**
     * JSON of the product list from the latest response, handed to the first page.
     */
    private var mProductsStr = ""

    private lateinit var mPageAdapter: PageViewAdapter
    private val mFragmentList = arrayListOf<Fragment>()
    private var mPageNum = 1
    /**
     * Product classes from the response, one tab each after the first tab.
     */
    private var mLableList = arrayListOf<ProjectClass>()
    /**
     * Index of the page selected once the pager is built.
     */
    private var mPosition: Int = 0
    override fun initTitle() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Shown until the response replaces it with the validity range.
        findViewById<TextView>(R.id.coupon_time).text = time
        findViewById<TextView>(R.id.coupon_money).text = money
        // initAdapter runs only from this callback, so the tabs appear after the first page of
        // results arrives.
        productCoupon(iuid, mPageNum, 10)

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }

    }

    override fun initEvent() {
    }

    private fun initAdapter() {
        val titles = arrayListOf<String>()

        // The first page lists every coupon product, so it gets the coupon id and the serialized
        // list instead of a tab id.
        var fragment = ARouter.getInstance().build("/app/GoodsListFragment")
            .withString("couponId", iuid)
            .withString("productListStr", mProductsStr)
            .navigation() as GoodsListFragment
        mFragmentList.add(fragment)
        titles.add("全部")

        // Each class page gets only its tab id and index, and titles grows with mFragmentList, so
        // tab i is labelled for page i.
        for (proClass in mLableList) {
            fragment =
                ARouter.getInstance().build("/app/GoodsListFragment").withString("tabId", proClass.iUID)
                    .withString("index", proClass.bigclass_id).navigation() as GoodsListFragment
            mFragmentList.add(fragment)
            titles.add(proClass.theClass)
        }
        mPageAdapter = PageViewAdapter(supportFragmentManager, mFragmentList, titles)
        findViewById<CustomScrollViewPager>(R.id.csvp_productclass).adapter = mPageAdapter

        findViewById<CustomScrollViewPager>(R.id.csvp_productclass).setScanScroll(true)
        findViewById<SlidingTabLayout>(R.id.stl_productclass_tab).apply {
            // Bound after the adapter is set, so the strip can build its tabs from the pager's
            // pages.
            setViewPager(this@CouponClassificationActivity.findViewById<CustomScrollViewPager>(R.id.csvp_productclass))
        }
        findViewById<CustomScrollViewPager>(R.id.csvp_productclass).setCurrentItem(mPosition)
    }

    private fun initProductAdapter() {
        mProductAdapter =
            ProductAdapter(R.layout.item_goodslist_project, mProductList)
        // Two vertical columns, with GAP_HANDLING_NONE turning off automatic gap repair; the
        // scroll listener below does the repair by hand.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        findViewById<RecyclerView>(R.id.rv_tab2_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_tab2_list).adapter = mProductAdapter
        // Re-layout the spans when scrolling stops near the top to close gaps left by the grid
        findViewById<RecyclerView>(R.id.rv_tab2_list).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // One slot per column, each set to that column's first fully visible position; a
                // result such as [0, 1] when scrolling stops triggers reassignment.
                val into = IntArray(2)
                layoutManager.findFirstCompletelyVisibleItemPositions(into)
                if(newState == RecyclerView.SCROLL_STATE_IDLE &&(into[0] == 1||into[1] == 1)){
                    layoutManager.invalidateSpanAssignments()
                }
            }
        })
        mProductAdapter.setOnItemClickListener { _, _, position ->
            val proIUID = mProductList[position].IUID.split("&")[0]
            ARouter.getInstance().build("/app/ProductActivity").withString("iuid", proIUID).navigation()
        }
    }

    private fun productCoupon(iuid: String, page: Int, size: Int) {
        mShopVm.findProductByCoupons(iuid, page, size) {
            val couponList = it.info
            // Guards against a null list, an empty list and a null first item; in those cases the
            // title and time keep their earlier text.
            if (couponList != null && couponList.isNotEmpty() && couponList[0] != null) {
                val couponInfo = couponList[0] 
                findViewById<TextView>(R.id.coupon_title).text = couponInfo.title
                findViewById<TextView>(R.id.coupon_time).text = "有效期: "+ couponInfo.start_time+ " - " +couponInfo.end_time
            }
            // Stored before initAdapter reads it for the first page.
            mProductsStr = JSON.toJSONString(it.produtct)

            // Only a non-empty class list is added.
            if (it.the_class != null&& !it.the_class.isNullOrEmpty()) {
                mLableList.addAll(it.the_class)
            }
            initAdapter()
        }
    }
}
