/*
 * Searches products by name and lists the results, starting from a name passed in through routing.
 * initData puts that name in the search box, builds a fixed hot-search list from a string array,
 * sets up the result adapter over mSearchList and runs the first search. A new search can start
 * from the right-hand title button or from a hot item. Either way it first empties mSearchList if
 * it has entries and refreshes the adapter, and then searchProduct appends the ShopViewModel
 * results into that same list. Tapping a result opens ProductActivity with that product's iUID.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.HistoryAdapter
import com.ralsano.user.adapter.Search1Adapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.History
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.ShopViewModel

import kotlin.jvm.JvmField

@Route(path = "/app/Search1Activity")
class Search1Activity : BaseActivity(R.layout.activity_search1) {

    /**
     * Stays empty until the ARouter injector writes it; initData reads it both for the search box
     * and for the first search.
     */
    @Autowired(name = "searchName")
    @JvmField
    var mSearchName = ""
    private val mShopVm by lazy { ViewModelProviders.of(this)[ShopViewModel::class.java] }
    private var mSearchList = arrayListOf<SearchProduct>()
    private lateinit var mSearchAdapter: Search1Adapter

    override fun initTitle() {
        findViewById<TextView>(R.id.tv_statusbar_right).text = resources.getString(R.string.search)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.et_search1_search).setText(SpannableStringBuilder(mSearchName))

        // Both adapters are built before searchProduct runs, because its callback refreshes the
        // lateinit mSearchAdapter.
        initHotAdapter()
        initAdapter()
        searchProduct(mSearchName)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_statusbar_right).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_search1_search).text.toString()
            // An empty box does nothing, so the previous results stay on screen.
            if (name.isNotEmpty()) {
                // Clearing first keeps earlier results from mixing with new ones, since
                // searchProduct only appends.
                if (mSearchList.isNotEmpty()) {
                    mSearchList.clear()
                    mSearchAdapter.notifyDataSetChanged()
                }

                searchProduct(name)
            }
        }
    }

    private fun initHotAdapter() {
        // Hot terms come from a resource array, so one History entry is made for each string, in
        // array order.
        val list = resources.getStringArray(R.array.hot_search)
        val historyList = arrayListOf<History>()
        list.forEach {
            historyList.add(History(it, false))
        }

        val mHotAdapter = HistoryAdapter(R.layout.item_history_info, historyList)
        findViewById<RecyclerView>(R.id.rv_search1_list1).adapter = mHotAdapter
        mHotAdapter.setOnItemClickListener { adapter, view, position ->
            if (mSearchList.isNotEmpty()) {
                mSearchList.clear()
                mSearchAdapter.notifyDataSetChanged()
            }

            // The tapped hot term is searched directly; the text in the edit box is not changed to
            // match it.
            searchProduct(historyList[position].title)
        }
    }

    private fun initAdapter() {
        mSearchAdapter = Search1Adapter(R.layout.item_search1_product, mSearchList)
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.line_gray)
            .sizeResId(R.dimen.height_1)
            .build()
        findViewById<RecyclerView>(R.id.rv_search1_list2).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.rv_search1_list2).adapter = mSearchAdapter
        // position maps straight into mSearchList, the list the adapter was built on.
        mSearchAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/app/ProductActivity")
                .withString("iuid", mSearchList[position].iUID)
                .navigation()
        }
    }

    private fun searchProduct(name: String) {
        mShopVm.searchProduct(name) {
            // Appends to the list, which the callers above have already emptied when a new search
            // starts.
            mSearchList.addAll(it)
            mSearchAdapter.notifyDataSetChanged()
        }
    }
}
