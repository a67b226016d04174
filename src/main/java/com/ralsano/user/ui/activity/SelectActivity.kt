/*
 * Lets the user pick a product and hands it back to the calling screen as a result. On start it
 * lists the products returned for an empty name through ShopViewModel. The search button reruns
 * the query with the typed text. mSearchList is shared by the adapter and the search callback: a
 * new search clears it, and each callback appends to it and refreshes the rows. Tapping a row
 * serialises that product to JSON under "goods", sets RESULT_OK and closes the screen.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.Search1Adapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.ShopViewModel

@Route(path = "/app/SelectActivity")
class SelectActivity : BaseActivity(R.layout.activity_select) {

    /**
     * Assigned in initAdapter. initData calls initAdapter before the first search, so the search
     * callback never sees it uninitialised.
     */
    private lateinit var mSearchAdapter: Search1Adapter

    private val mShopVm: ShopViewModel by lazy {
        ViewModelProviders.of(this)[ShopViewModel::class.java]
    }

    /**
     * This same list instance backs Search1Adapter. Rows change only when this list is mutated and
     * notifyDataSetChanged is called; assigning a new list would leave the adapter on the old one.
     */
    private var mSearchList = ArrayList<SearchProduct>()

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        val title = findViewById<TextView>(R.id.tv_status_title)
        title.text = resources.getString(R.string.select_goods)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initAdapter()
        // An empty name loads the initial listing before anything is typed.
        searchProduct("")
    }

    override fun initEvent() {

        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_select_search).setOnClickListener {
            val input = findViewById<EditText>(R.id.et_select_input)
            val search = input.text.toString()
            if (search.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.input_search))
                return@setOnClickListener
            }

            // The search callback appends rather than replaces. Clearing first keeps old and new
            // results from mixing, and refreshing right away empties the rows while the query
            // runs.
            if (!mSearchList.isNullOrEmpty()){

                mSearchList.clear()
                mSearchAdapter.notifyDataSetChanged()
            }

            searchProduct(search)
        }
    }

    private fun initAdapter() {

        mSearchAdapter = Search1Adapter(R.layout.item_search1_product, mSearchList)
        val divider = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.line_gray)
            .sizeResId(R.dimen.height_1).build()
        findViewById<RecyclerView>(R.id.rv_select_list).addItemDecoration(divider)

        findViewById<RecyclerView>(R.id.rv_select_list).adapter = mSearchAdapter
        mSearchAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent()
            // The click position indexes mSearchList directly, because the adapter displays
            // exactly this list.
            intent.putExtra("goods",JSON.toJSONString(mSearchList[i]))
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    private fun searchProduct(name: String) {

        mShopVm.searchProduct(name) { product ->

            mSearchList.addAll(product)
            mSearchAdapter.notifyDataSetChanged()
        }
    }

}
