/*
 * Shows a product-category screen whose back control displays the `title` extra and whose search
 * box opens a search screen on the IME search action. Loading is one callback chain. First,
 * banners for `mTypeid` are requested. Their callback asks for the category labels, then fills and
 * starts the banner. The label callback appends the server labels after a fixed first entry and
 * only then builds one `GoodsListFragment` page per label, binding the tab strip to the pager.
 * Banner autoplay follows the activity's resume/pause, and the banner is released in `onDestroy`.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Banner
import com.ralsano.user.model.ProjectClass
import com.ralsano.user.other.BannerImageLoader
import com.ralsano.user.ui.fragment.GoodsListFragment
import com.ralsano.user.viewmodel.IndexViewModel
import com.ralsano.user.viewmodel.MineViewModel
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.activity_productclassification_layout.*
import kotlin.jvm.JvmField

/**
 * 全部分类
 */
@Route(path = "/app/ProductClassificationActivity")
class ProductClassificationActivity : BaseActivity(R.layout.activity_productclassification_layout), View.OnClickListener {
  @Autowired(name="type")
  @JvmField
  var mType = 0
  /**
   * The same id drives the banner request, the label request, and the "index" extra given to every
   * page fragment.
   */
  @Autowired(name="typeid")
  @JvmField
  var mTypeid: String = ""
  /**
   * Shown as the text of the back control in `initTitle`.
   */
  @Autowired(name="title")
  @JvmField
  var mTitle: String = ""
  private val mIndexVm: IndexViewModel by lazy {
    ViewModelProviders.of(this).get(IndexViewModel::class.java)
  }
  private val mMineVm: MineViewModel by lazy {
    ViewModelProviders.of(this).get(MineViewModel::class.java)
  }

  /**
   * The page selected once the adapter is built. Nothing here changes it from 0.
   */
  private var mPosition = 0
  private var mIndex = 10
  private val mFragmentList: ArrayList<Fragment> = ArrayList()
  private lateinit var mPageAdapter: PageViewAdapter
  private var mLableList:   ArrayList<ProjectClass> = arrayListOf()
  private var mBannerImages: ArrayList<Banner> = arrayListOf()

  override fun initTitle() {
    tv_productclass_back.text = mTitle
  }

  override fun initData(savedInstanceState: Bundle?) {
    // Added before any request, so this entry is always tab 0, ahead of the labels appended later.
    mLableList.add(ProjectClass("", "全部"))
    getAllBannerMall()
  }

  override fun initEvent() {
    productclass_search.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
      return@setOnEditorActionListener when (actionId) {
        // Only the search action is consumed. Empty text opens nothing but still returns true,
        // while other actions return false so default handling runs.
        EditorInfo.IME_ACTION_SEARCH -> {
          val searchName = v.text.toString()
          if (searchName.isNotEmpty()) ARouter.getInstance().build("/app/Search1Activity").withString("searchName", searchName).navigation()
          true
        }
        else -> false
      }
    }
    ll_back.setOnClickListener(this)
  }

  override fun onClick(v: View) {
    when(v.id){
      R.id.ll_back -> finish()
    }

  }

  /**
   * banner轮播图展示设置
   */
  private fun initBanner() {
    productclass_images.setImageLoader(BannerImageLoader())
      .setImages(mBannerImages)
      .setBannerAnimation(Transformer.Default)
      .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
      .isAutoPlay(true)
      .setDelayTime(3500)
      .start()
  }

  /**
   * 布局Fragment预设
   */
  private fun initAdapter() {
    val titleList = mutableListOf<String>()
    // Each label yields one fragment with its `iUID` as "tabId" and `mTypeid` as "index". For
    // example, the fixed entry plus two server labels gives three pages.
    mLableList.forEachIndexed { _, projectClass ->
      run {
        mFragmentList.add(ARouter.getInstance()
                          .build("/app/GoodsListFragment").withString("tabId",projectClass.iUID)
                          .withString("index",mTypeid)
                          .navigation() as GoodsListFragment
        )
        titleList.add(projectClass.theClass)
      }
    }

    // Titles are added in the same loop as the fragments, so page i shows label i's `theClass`.
    mPageAdapter = PageViewAdapter(supportFragmentManager, mFragmentList, titleList)
    productclass_pages.adapter = mPageAdapter
    productclass_pages.setScanScroll(true)
    // Bound after the adapter is set, since the tab strip reads its pages from it.
    productclass_lable.setViewPager(productclass_pages)
    productclass_pages.currentItem =  mPosition
  }

  /**
   * 获取全部banner
   */
  private fun getAllBannerMall() {
    // Inside the callback, the label request is issued before the banner images are added and
    // started. As a result, the tabs wait on both requests, while the banner does not wait on the
    // labels.
    mMineVm.getAllBannerMall(mTypeid){
      projectClass(mTypeid)
      mBannerImages.addAll(it)
      initBanner()
    }
  }

  /**
   * 获取分类标签
   */
  private fun projectClass(index: String) {
    // The page adapter and the tab strip exist only after this callback runs. Until then, the
    // pager has no adapter.
    mIndexVm.projectClass(index) {
      mLableList.addAll(it)
      initAdapter()
    }
  }

  override fun onResume() {
    super.onResume()
    // Autoplay restarts whenever the activity comes back to the front and stops in onPause.
    productclass_images.startAutoPlay()
  }

  override fun onPause() {
    super.onPause()
    // Pairs with `startAutoPlay` in `onResume`, so the banner does not keep cycling while the
    // activity is in the background.
    productclass_images.stopAutoPlay()
  }

  override fun onDestroy() {
    // The banner is released before `super.onDestroy()` while its view is still reachable.
    if (productclass_images != null) productclass_images.releaseBanner()
    super.onDestroy()
  }

}
