/*
 * Builds the first home tab: a banner carousel, a scrolling notice strip, a grid of five
 * shortcuts, a recommended-doctor list and a tabbed pager of item-list fragments. initData first
 * attaches adapters to the fragment's backing lists. It then starts view-model requests whose
 * callbacks fill those lists and refresh the matching views. Taps on shortcuts, notices, doctors
 * and the two text links become ARouter navigations. Bus events tagged "addOrDeleteFav" and
 * "RefreshData" reload the doctor list, and the banner's auto-play follows onResume and onPause.
 */
package com.ralsano.user.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.adapter.IconTopTextAdapter
import com.ralsano.user.adapter.NewsAdapter
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.adapter.ProductAdapter
import com.ralsano.user.adapter.provider.RecommendDoctorAdapter
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Banner
import com.ralsano.user.model.Doctor
import com.ralsano.user.model.IconTopText
import com.ralsano.user.model.News
import com.ralsano.user.model.Notice
import com.ralsano.user.model.Product
import com.ralsano.user.model.ProjectClass
import com.ralsano.user.other.BannerImageLoader
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.Util
import com.ralsano.user.view.TipView
import com.ralsano.user.viewmodel.DoctorViewModel
import com.ralsano.user.viewmodel.HomeViewModel
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.ShopViewModel
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_tab1.*

@BindEventBus
@Route(path = "/app/MainTab1Fragment")
class MainTab1Fragment : BaseFragment(R.layout.fragment_tab1), View.OnClickListener {
    // Each view model is created on first access and scoped to this fragment through
    // ViewModelProviders.of(this).
    private val mMineVm: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }
    private val mHomeVm:HomeViewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }
    private val mDoctorVm:DoctorViewModel by lazy {
        ViewModelProviders.of(this).get(DoctorViewModel::class.java)
    }
    private val mShopVm:ShopViewModel by lazy {
        ViewModelProviders.of(this).get(ShopViewModel::class.java)
    }
    private lateinit var mIconTopTextAdapter: IconTopTextAdapter
    private lateinit var mNewsAdapter: NewsAdapter
    private lateinit var mProductAdapter: ProductAdapter
    private lateinit var recommendDoctorAdapter: RecommendDoctorAdapter
    private lateinit var mPageAdapter : PageViewAdapter
    private val mProductList = ArrayList<Product>()
    private var mBannerImages = ArrayList<Banner>()
    private var mNotices = ArrayList<Notice>()
    private var mNewsList = ArrayList<News>()
    // This list object is handed to RecommendDoctorAdapter, so it is cleared and refilled in
    // place; assigning a new list would leave the adapter showing the old one.
    private var mDoctorList = ArrayList<Doctor>()
    // The page selected once the pager is built; it stays 0 here, so the first page, "热门", opens.
    private var mPosition = 0
    private var mMainDoctorId = ""
    private val mFragmentList = ArrayList<Fragment>()
    private var mLableList = ArrayList<ProjectClass>()

    @SuppressLint("SetTextI18n","CheckResult")
    override fun initData() {
        // The lateinit adapters are assigned before the requests below, because those requests'
        // callbacks call notifyDataSetChanged on them.
        initStartHereAdapter()
        initNewsAdapter()
        initRecommendDoctorAdapter()
        initProductAdapter()
        getAllBanner()
        getBulletins()
        mainDoctorAndFav()
        // Stores the main doctor's id, which the note-more link later passes to DoctorActivity.
        mDoctorVm.findMainDoctorIndex { mMainDoctorId = it.DoMain }
        initItemListAdapter()
    }

    override fun initEvent() {
        tv_tab1_note_more.setOnClickListener(this)
        tv_tab1_doctor_ask.setOnClickListener(this)
        tv_tab1_notices.setOnClickItemListener(object : TipView.OnClickItemListener{
            override fun clickItem(position: Int) {
                // The position indexes mNotices, which holds notices in the same order as the
                // titles given to the TipView in getBulletins. A tap therefore opens the matching
                // notice with its time formatted as yyyy-MM-dd.
                val notice = mNotices[position]
                ARouter.getInstance().build("/app/WebActivity")
                    .withString("title",notice.title)
                    .withString("time",Util.getFormartTime(notice.theTime,"yyyy-MM-dd"))
                    .withString("content",notice.theNote)
                    .withInt("type",1)
                    .navigation()
            }

        })
    }

    override fun initTitle() {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_tab1_doctor_ask -> {
                ARouter.getInstance().build("/app/ExpertActivity").navigation()
            }
            R.id.tv_tab1_note_more -> {
                ARouter.getInstance().build("/app/DoctorActivity")
                    .withString("iuid",mMainDoctorId)
                    .navigation()
            }
        }
    }

    // Called from the getAllBanner callback, once mBannerImages holds the fetched banners. It
    // starts a circle-indicator carousel that auto-plays every 3500 ms.
    private fun initBanner() {
        banner_tab1_images.setImageLoader(BannerImageLoader())
            .setImages(mBannerImages)
            .setBannerAnimation(Transformer.Default).setBannerStyle(BannerConfig.CIRCLE_INDICATOR).isAutoPlay(true)
            .setDelayTime(3500).start()
    }

    private fun initStartHereAdapter() {
        // Icons are looked up by the string's index. If start_here had more than five entries,
        // itemImg[index] would throw ArrayIndexOutOfBoundsException.
        val itemList = resources.getStringArray(R.array.start_here)
        val itemImg = arrayOf(
            R.drawable.ic_zjwz,
            R.drawable.ic_kswz,
            R.drawable.ic_cfny,
            R.drawable.ic_jggs,
            R.drawable.ic_pfjc
        )
        val startHereList = ArrayList<IconTopText>()
        itemList.forEachIndexed{ index,item ->
            startHereList.add(IconTopText(itemImg[index],item))
        }
        mIconTopTextAdapter = IconTopTextAdapter(R.layout.item_tab1_item1,startHereList)
        rv_tab1_list1.adapter = mIconTopTextAdapter
        mIconTopTextAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Positions follow the order of start_here and the icon array; any position
                // outside 0..4 does nothing. Positions 1, 2 and 4 navigate with
                // LoginNavigationCallback. Position 2 opens the same InterrogationActivity as 1,
                // with isPrescription set to true.
                when(position){
                    0 -> {
                        ARouter.getInstance().build("/app/ExpertActivity").navigation()
                    }
                    1 -> {
                        ARouter.getInstance().build("/app/InterrogationActivity").navigation(activity,LoginNavigationCallback())
                    }
                    2 -> {

                        ARouter.getInstance().build("/app/InterrogationActivity")
                            .withBoolean("isPrescription",true)
                            .navigation(activity,LoginNavigationCallback())
                    }
                    3 -> {
                        ARouter.getInstance().build("/app/TollNoticesActivity").navigation()
                    }
                    4 -> {
                        ARouter.getInstance().build("/app/AiActivity").navigation(activity,LoginNavigationCallback())
                    }
                }
            }

        })
    }

    private fun initItemListAdapter(){
        val lablelist = ArrayList<String>()
        // The "热门" page is built first with an empty the_class. findItemType("0") then adds one
        // page per returned type, using iuid as the_class and name as its tab label. For example,
        // two returned types give three pages: "热门" plus the two names. The pager and tab strip
        // are only set up inside the callback, so they stay empty until it returns.
        val homeItemsFragment = ARouter.getInstance()
            .build("/app/HomeItemsListFragment")
            .withString("the_class","")
            .navigation() as HomeItemsListFragment
        mFragmentList.add(homeItemsFragment)
        lablelist.add("热门")
        mHomeVm.findItemType("0"){
            it.forEach { item ->
                val typeFragment = ARouter.getInstance()
                    .build("/app/HomeItemsListFragment")
                    .withString("the_class",item.iuid)
                    .navigation() as HomeItemsListFragment
                mFragmentList.add(typeFragment)
                lablelist.add(item.name)
            }
            mPageAdapter = PageViewAdapter(childFragmentManager,mFragmentList,lablelist)
            home_item_data.adapter = mPageAdapter
            home_item_data.setScanScroll(true)
            // The tab strip is bound after the pager has its adapter, so it can read the titles
            // from lablelist.
            home_item_tab!!.setViewPager(home_item_data)
            home_item_data.currentItem = mPosition
        }
    }

    private fun initProductAdapter() {
    }

    // Both bus handlers do the same thing: they re-fetch the main doctor and favourites list.
    @BusUtils.Bus(tag = "addOrDeleteFav")
    fun onBusCome() {
        mainDoctorAndFav()
    }

    @BusUtils.Bus(tag = "RefreshData")
    fun RefreshData() {
        mainDoctorAndFav()
    }


    private fun initRecommendDoctorAdapter() {
        recommendDoctorAdapter =
            RecommendDoctorAdapter(R.layout.item_tab1_doctor_layout, mDoctorList)
        rv_tab1_list3.adapter = recommendDoctorAdapter
        // The position indexes mDoctorList directly, because that list is the adapter's data.
        recommendDoctorAdapter.setOnItemClickListener { baseAdapter, view, position ->
            ARouter.getInstance().build("/app/DoctorActivity")
                .withString("iuid",mDoctorList[position].IUID)
                .navigation()
        }
    }

    private fun initNewsAdapter() {
    }

    private fun findProductByIndex() {
        mShopVm.findProductByIndex{
            mProductList.addAll(it)
            mProductAdapter.notifyDataSetChanged()
        }
    }

    private fun getAllBanner() {
        mMineVm.getAllBanner{
            // Results are appended without clearing, so each call adds to whatever banners are
            // already held.
            mBannerImages.addAll(it)
            initBanner()
        }
    }

    private fun getBulletins() {
        mMineVm.getBulletin{
            mNotices.addAll(it)
            val noticeList = ArrayList<String>()
            // Titles are collected in the order of the returned notices, which keeps TipView
            // positions aligned with mNotices.
            it.forEach { item ->
                noticeList.add(item.title)
            }
            tv_tab1_notices.setTipList(noticeList)
        }

    }

    private fun findNews() {
        mHomeVm.findNews{
            mNewsList.addAll(it)
            mNewsAdapter.notifyDataSetChanged()
        }
    }

    private fun mainDoctorAndFav(){
        mDoctorVm.mainDoctorAndFav{
            // The list is emptied in place before refilling, so each refresh replaces the whole
            // set. For example, three old doctors followed by four new ones leaves four entries,
            // not seven.
            if (mDoctorList.size>0){
                mDoctorList.removeAll(mDoctorList)
            }
            mDoctorList.addAll(it)
            recommendDoctorAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto-play is resumed in onResume and stopped in onPause so the carousel does not run
        // while the fragment is not in the foreground.
        banner_tab1_images.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        banner_tab1_images.stopAutoPlay()
    }

    override fun onDestroy() {
        // The safe call skips releaseBanner when the synthetic view lookup returns null at this
        // point.
        banner_tab1_images?.releaseBanner()
        super.onDestroy()
    }
}
