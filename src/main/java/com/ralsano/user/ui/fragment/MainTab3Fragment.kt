/*
 * Builds the community tab. It fetches two child pages by route, takes their titles from string
 * resources and wraps both in a paging adapter. A sliding tab strip is then bound to the pager.
 */
package com.ralsano.user.ui.fragment

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.view.CustomScrollViewPager

@Route(path = "/app/MainTab3Fragment")//社区：日记与话题
class MainTab3Fragment : BaseFragment(R.layout.fragment_tab3) {
    private val mFragmentList = ArrayList<Fragment>()

    override fun initTitle() {
    }

    override fun initData() {
        // The page order must match the titles list: index 0 pairs with R.string.notes and index 1
        // with R.string.topic_page, so a new page needs a title at the same index.
        mFragmentList.add(ARouter.getInstance().build("/app/DiaryFragment").navigation() as DiaryFragment)
        mFragmentList.add(ARouter.getInstance().build("/app/EssayQuestionFragment").navigation() as EssayQuestionFragment)
        val titles = listOf(resources.getString(R.string.notes), resources.getString(R.string.topic_page))
        val pages = requireView().findViewById<CustomScrollViewPager>(R.id.tab3_tab_pages)
        // childFragmentManager is used because the pages live inside this fragment, not the
        // activity.
        pages.adapter = PageViewAdapter(childFragmentManager, mFragmentList, titles)
        // The strip takes its tabs from the pager's adapter, so the adapter is set first.
        requireView().findViewById<SlidingTabLayout>(R.id.tab3_tab_lable).setViewPager(pages)
    }

    override fun initEvent() {
    }
}
