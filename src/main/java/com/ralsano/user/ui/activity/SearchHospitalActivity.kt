/*
 * Shows one hospital list page per title in the searchhospital_item string array, inside a
 * swipeable pager with a sliding tab strip, and broadcasts the typed search keyword. initData
 * builds the pages through ARouter and binds them to the pager and tabs. The keyboard search
 * action posts the text on the "SearchHospital" BusUtils tag for whatever subscribes to it. The
 * activity itself keeps no search text.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.ui.fragment.SearchHospitalListFragment
import com.ralsano.user.view.CustomScrollViewPager

/**
 * 搜索医院
 */
@Route(path = "/app/SearchHospitalActivity")
class SearchHospitalActivity : BaseActivity(R.layout.activity_searchhospital_layout), View.OnClickListener {

    private var mFragmentList = mutableListOf<Fragment>()
    private var mPageAdapter:PageViewAdapter?=null
    /**
     * Only read in initAdapter, and it stays 0 here, so the pager opens on the first tab.
     */
    private var mPosition: Int = 0


    override fun initData(savedInstanceState: Bundle?) {
        initAdapter()
    }

    override fun initTitle() {
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<EditText>(R.id.searchhospital_search).setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId==EditorInfo.IME_ACTION_SEARCH){
                val search = v.text.toString()
                if (search.isNotEmpty()){
                    BusUtils.post("SearchHospital", search)
                }
                true
            } else{
                false
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.ll_back->{
                finish()
            }
        }
    }

    private fun initAdapter() {

        val titles = resources.getStringArray(R.array.searchhospital_item)
        val length = titles.size
        // Each page gets its tab position as the "index" argument. For example, a three-title
        // array yields pages with index 0, 1 and 2 in tab order.
        for (index in 0 until length) {
            val fragment = ARouter.getInstance()
                    .build("/app/SearchHospitalListFragment")
                    .withInt("index",index).navigation() as SearchHospitalListFragment
            mFragmentList.add(fragment)
        }
        // Titles and fragments are matched by position, so both lists must keep the same length
        // and order.
        mPageAdapter = PageViewAdapter(supportFragmentManager, mFragmentList,titles.toList())
        findViewById<CustomScrollViewPager>(R.id.searchhospital_pages).adapter = mPageAdapter
        findViewById<CustomScrollViewPager>(R.id.searchhospital_pages).setScanScroll(true)
        // The tab strip takes its pages and titles from the pager's adapter, so it is attached
        // only after the adapter has been set.
        findViewById<SlidingTabLayout>(R.id.searchhospital_lable).setViewPager(findViewById<CustomScrollViewPager>(R.id.searchhospital_pages))
        findViewById<CustomScrollViewPager>(R.id.searchhospital_pages).currentItem = mPosition
    }


}
