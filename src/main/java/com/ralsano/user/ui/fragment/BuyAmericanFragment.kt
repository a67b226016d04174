/*
 * Lists the products passed in as JSON text under "ProductList" in a two-column staggered grid.
 * Tapping an item opens the product screen with that item's IUID as "iuid".
 */
package com.ralsano.user.ui.fragment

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

/**
 * 医院详情的美购页：该医院的商品
 */
@Route(path = "/app/BuyAmericanFragment")
class BuyAmericanFragment : BaseFragment(R.layout.fragment_tab2_goodslist) {

    @Autowired(name = "ProductList")
    @JvmField
    var ProductList: String? = ""

    private val mProductList = ArrayList<Product>()

    override fun initTitle() {
    }

    override fun initData() {
        // Null or empty text leaves the list empty, so the grid shows nothing rather than failing
        // to parse.
        if (!ProductList.isNullOrEmpty()) {
            mProductList.addAll(JSON.parseArray(ProductList, Product::class.java))
        }
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_tab2_list)
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter shares mProductList, so it must be filled before this point or the grid
        // would need a notify call.
        rv.adapter = ProductAdapter(R.layout.item_goodslist_project, mProductList).apply {
            // The position indexes mProductList, the same list the adapter draws, so the tapped
            // row and the routed IUID match.
            setOnItemClickListener { _, _, position ->
                ARouter.getInstance().build("/app/ProductActivity").withString("iuid", mProductList[position].IUID).navigation()
            }
        }
    }

    override fun initEvent() {
    }
}
