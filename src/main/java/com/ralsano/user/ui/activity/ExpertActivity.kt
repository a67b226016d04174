/*
 * Shows expert lists split into swipeable tabs, plus a search box. initData puts a login-only tab
 * into mTabList when the user is logged in, then asks HomeViewModel for department tabs. Only when
 * that callback delivers them does initAdapter turn each tab into an ExpertFragment and wire the
 * pager to the tab strip. The search field's IME search action opens a separate search route
 * rather than filtering this screen.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.ExpertTab
import com.ralsano.user.ui.fragment.ExpertFragment
import com.ralsano.user.util.UserUtil
import com.ralsano.user.view.CustomScrollViewPager
import com.ralsano.user.viewmodel.HomeViewModel

@Route(path = "/app/ExpertActivity")
class ExpertActivity : BaseActivity(R.layout.activity_expert) {

    private val mHomeVm : HomeViewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    /**
     * Tab order here is page order: the login-only tab added in initData stays at index 0, ahead
     * of the fetched department tabs.
     */
    private var mTabList= ArrayList<ExpertTab>()

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .autoStatusBarDarkModeEnable(true, 0.2f)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()
    }

    override fun initTitle() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setImageResource(R.drawable.ic_back_white)
        findViewById<TextView>(R.id.tv_statusbar_right).text = resources.getString(R.string.search)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (UserUtil.isLogin()){
            mTabList.add(ExpertTab("guanzhu","关注"))
        }
        findDepart()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.et_expert_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                val searchName = v.text.toString()
                if (searchName.isNotEmpty()){
                    ARouter.getInstance().build("/app/Search2Activity")
                        .withString("searchName",searchName).navigation()
                }
                // Returning true consumes the search key even when the text is empty, so nothing
                // happens in that case. Any other action returns false and keeps its default
                // handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun initAdapter(){
        var fragList= arrayListOf<Fragment>()
        var tabList = arrayListOf<String>()
        for (item in mTabList){
            // Each tab object reaches its fragment as a JSON string under the tab key. The routed
            // result is cast to ExpertFragment, so the route must produce that type.
            val fragment = ARouter.getInstance()
                .build("/app/ExpertFragment")
                .withString("tab", JSON.toJSONString(item))
                .navigation() as ExpertFragment
            fragList.add(fragment)
            tabList.add(item.name)
        }
        var adapter = PageViewAdapter(supportFragmentManager,fragList,tabList)
        findViewById<CustomScrollViewPager>(R.id.sv_expert_pages).adapter = adapter
        findViewById<CustomScrollViewPager>(R.id.sv_expert_pages).setScanScroll(false)
        findViewById<SlidingTabLayout>(R.id.stl_expert_tab)
            .setViewPager(findViewById<CustomScrollViewPager>(R.id.sv_expert_pages))
        // Selects the first page, which is the login-only tab when the user was logged in at
        // initData time.
        findViewById<CustomScrollViewPager>(R.id.sv_expert_pages).currentItem = 0
    }

    private fun findDepart(){
        // The callback appends the fetched tabs after any tab already in mTabList and only then
        // builds the pager, so no pages exist until it runs.
        mHomeVm.findDepart({
            mTabList.addAll(it)
            initAdapter()
        })
    }
}
