/*
 * Shows notes split into category tabs, each page a NotesListFragment. initData seeds two fixed
 * labels, "推荐" with id "1" and "最新" with id "0", then requests the remote projects from
 * IndexViewModel. The success callback appends them and builds the pager. Every fragment gets its
 * label's numeric id as "tabId" and the shared mIndex as "index". The SlidingTabLayout takes its
 * titles from the same adapter.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Project
import com.ralsano.user.ui.fragment.NotesListFragment
import com.ralsano.user.view.CustomScrollViewPager
import com.ralsano.user.viewmodel.IndexViewModel

@Route(path = "/app/NoteSortingActivity")
class NoteSortingActivity : BaseActivity(R.layout.activity_notesorting) {
    /**
     * This is the page selected after building, and no shown code changes it from 0, so "推荐" opens
     * first.
     */
    private var mPosition = 0
    /**
     * Passed unchanged as "index" to every fragment, so each one receives 10.
     */
    private var mIndex = 10
    private lateinit var mPageAdapter: PageViewAdapter
    private val mIndexVm: IndexViewModel by lazy {
        ViewModelProviders.of(this).get(IndexViewModel::class.java)
    }
    /**
     * The bigClass value of each entry becomes the tab title, and its bigclassId string becomes
     * the fragment's tabId.
     */
    private var mLableList = ArrayList<Project>()
    /**
     * This is a field that initAdapter only appends to. With one build per start, it holds exactly
     * one fragment per label.
     */
    private val mFragmentList = ArrayList<Fragment>()

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.notes)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mLableList.add(Project("推荐","1"))
        mLableList.add(Project("最新","0"))

        findProject1()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
    }

    private fun initAdapter() {
        val indexTab = ArrayList<String>()

        for (i in 0 until mLableList.size) {
            // toInt() throws NumberFormatException unless bigclassId is a decimal integer. For
            // example, Project("最新","0") yields tabId 0 and index 10.
            val fragment = ARouter.getInstance().build("/app/NotesListFragment")
                .withInt("tabId", mLableList[i].bigclassId.toInt())
                .withInt("index", mIndex)
                .navigation() as NotesListFragment
            mFragmentList.add(fragment)

            indexTab.add(mLableList[i].bigClass)
        }

        mPageAdapter = PageViewAdapter(
            supportFragmentManager,
            mFragmentList,
            indexTab
        )

        findViewById<CustomScrollViewPager>(R.id.note_tab_pages).adapter = mPageAdapter
        findViewById<CustomScrollViewPager>(R.id.note_tab_pages).setScanScroll(false)
        findViewById<SlidingTabLayout>(R.id.note_tab_lable).setViewPager(findViewById(R.id.note_tab_pages))
        findViewById<CustomScrollViewPager>(R.id.note_tab_pages).currentItem = mPosition
    }

    /**
     * initAdapter runs only after the remote labels are appended behind the two fixed ones.
     */
    private fun findProject1() {
        mIndexVm.findProject1(
            _success = {
                mLableList.addAll(it)

                initAdapter()
            }
        )
    }
}
