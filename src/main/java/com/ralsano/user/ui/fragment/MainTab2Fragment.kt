/*
 * Runs a shop tab that fills a banner carousel, a navigation grid, a hot-hospital list and a paged
 * product list from three view models, and sends taps to other screens through ARouter. Each
 * adapter wraps the same list that its fetch callback fills, so a callback only changes that list
 * and notifies the adapter. initData sets up the adapters and starts the fetches, and initEvent
 * wires the search box, the header icons and load-more paging. Banner autoplay follows onResume
 * and onPause, and the banner is released in onDestroy.
 */
package com.ralsano.user.ui.fragment

import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ralsano.user.R
import com.ralsano.user.adapter.HospitalRecommendationAdapter
import com.ralsano.user.adapter.ProductAdapter
import com.ralsano.user.adapter.ShopNavAdapter
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Banner
import com.ralsano.user.model.HospitalBean
import com.ralsano.user.model.Product
import com.ralsano.user.model.ShopBanner
import com.ralsano.user.other.BannerImageLoader
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.IndexViewModel
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.ShopViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

@Route(path = "/app/MainTab2Fragment")
class MainTab2Fragment : BaseFragment(R.layout.fragment_tab2), View.OnClickListener {

    /**
     * Each view model is scoped to this fragment through ViewModelProviders.of(this) and is only
     * created the first time it is used.
     */
    private val mIndexVm by lazy {
        ViewModelProviders.of(this).get(IndexViewModel::class.java)
    }
    private val mMineVm by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    private val mShopVm by lazy {
        ViewModelProviders.of(this).get(ShopViewModel::class.java)
    }

    /**
     * The four item rows in onClick set this to 10, 20, 30 or 40, and it starts at 10 to match the
     * first row.
     */
    private var mIndex = 10
    /**
     * Starts at 1 and is never reset, so every load-more adds the next page to products already
     * shown.
     */
    private var page = 1
    private var mBannerImages = ArrayList<Banner>()
    private lateinit var hospitalRecommendationAdapter: HospitalRecommendationAdapter
    /**
     * The hospital adapter holds this exact list, so each response replaces its contents in place
     * instead of assigning a new list.
     */
    private var mHospitalBeanList = ArrayList<HospitalBean>()

    private lateinit var mProductAdapter: ProductAdapter
    /**
     * Shared with mProductAdapter and only appended to, one page at a time.
     */
    private val mProductList = ArrayList<Product>()

    /**
     * 业务导航模块
     */
    private lateinit var mShopNavAdapter: ShopNavAdapter
    /**
     * Read by position in the nav click handler, so it must stay in step with what the adapter
     * shows.
     */
    private val mNavList = ArrayList<ShopBanner.NavBean>()

    /**
     * The stub is inflated before iv_statusbar_right is looked up so the right icon can be found,
     * and a ViewStub can only be inflated once.
     */
    override fun initTitle() {
        requireView().findViewById<TextView>(R.id.tv_status_title).text =
            resources.getString(R.string.main_tab2)
        requireView().findViewById<ViewStub>(R.id.vs_statusbar_right_icon).inflate()
        requireView().findViewById<AppCompatImageView>(R.id.iv_statusbar_right)
            .setImageResource(R.drawable.ic_gwc)
    }

    override fun initData() {
        getAllBannerMall()
        initRecommendDoctorAdapter()
        initNavAdapter()
        initAdapter()
        mainDoctorAndFav()
        // Requests product type "3", page 1, four items, and load-more then asks for page 2, 3 and
        // so on with the same limit.
        productType("3", page, 4)
    }

    override fun initEvent() {
        // The listener returns true only for the search action, so other IME actions keep their
        // default handling, and an empty search is consumed without opening a screen.
        requireView().findViewById<EditText>(R.id.et_tab2_search).setOnEditorActionListener { v, actionId, event ->
            val isSearch = actionId == EditorInfo.IME_ACTION_SEARCH
            if (isSearch) {
                val searchWord: String = v.text.toString()
                if (searchWord.isNotEmpty()) {
                    ARouter.getInstance()
                        .build("/app/Search1Activity")
                        .withString("searchName", searchWord)
                        .navigation()
                }
            }
            isSearch
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_statusbar_right)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_tv_tab2_item1).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_tv_tab2_item2).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_tv_tab2_item3).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_tv_tab2_item4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_tab1_note_more).setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.rv_tab2_refresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // The field is incremented before the request, so the first load-more after
                    // the initial load asks for page 2.
                    page += 1
                    productType("3", page = page, 4)
                }
            })
    }

    override fun onClick(v: View) {
        // Taps go through only when Util.isFastClick() returns true, otherwise the whole handler
        // returns early.
        if (!Util.isFastClick()) return
        when (v.id) {
            R.id.iv_statusbar_right -> {
                // LoginNavigationCallback is passed as the navigation callback for the cart route.
                ARouter.getInstance().build("/app/ShopCartActivity")
                    .navigation(activity, LoginNavigationCallback())
            }
            R.id.tv_tab1_note_more -> {
                ARouter.getInstance().build("/app/SearchHospitalActivity")
                    .navigation()
            }
            R.id.ll_tv_tab2_item1 -> {
                mIndex = 10
            }
            R.id.ll_tv_tab2_item2 -> {
                mIndex = 20
            }
            R.id.ll_tv_tab2_item3 -> {
                mIndex = 30
            }
            R.id.ll_tv_tab2_item4 -> {
                mIndex = 40
            }

        }
    }


    /**
     * Called only after non-empty banner data has arrived, and it shows those images with a circle
     * indicator, changing every 3500 ms.
     */
    private fun initBanner() {
        requireView().findViewById<com.youth.banner.Banner>(R.id.banner_tab2_images)
            .setImageLoader(BannerImageLoader())
            .setImages(mBannerImages)
            .setBannerAnimation(Transformer.Default)
            .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            .isAutoPlay(true)
            .setDelayTime(3500)
            .start()
    }

    private fun initNavAdapter() {
        mShopNavAdapter = ShopNavAdapter(R.layout.item_shopnav_layout, mNavList)
        requireView().findViewById<RecyclerView>(R.id.rv_tab2_navlist).adapter = mShopNavAdapter
        mShopNavAdapter.setOnItemClickListener(
            OnItemClickListener { adapter, view, position ->
                val url = mNavList[position].the_url.toString()
                if (url.contains("typeid=")) {
                    val strings = url.split("?")
                    var typeId = ""
                    var type = ""
                    // For "x?typeid=5&type=2" the query is "typeid=5&type=2", which gives typeId
                    // "5" and type "2". Parsing expects typeid as the first parameter and type as
                    // the second.
                    if (strings[1].contains("type=")) {
                        typeId = strings[1].split("&")[0].split("=")[1]
                        type = strings[1].split("&")[1].split("=")[1]
                    } else {
                        // For "x?typeid=5" the whole query is split on "=", which gives typeId
                        // "5", and type falls back to "0".
                        typeId = strings[1].split("=")[1]
                        type = "0"
                    }
                    ARouter.getInstance().build("/app/ProductClassificationActivity")
                        .withString("title", mNavList[position].title.toString())
                        .withString("typeid", typeId)
                        .withInt("type", type.toInt())
                        .navigation()
                }
            })

    }

    private fun initAdapter() {
        mProductAdapter = ProductAdapter(R.layout.item_goodslist_project, mProductList)
            .apply {
                requireView().findViewById<RecyclerView>(R.id.rv_tab2_productlist).adapter = this
                this.setOnItemClickListener(
                    OnItemClickListener { adapter, view, position ->
                        val iuid = mProductList[position].IUID
                        ARouter.getInstance()
                            .build("/app/ProductActivity")
                            .withString("iuid", iuid.split("&")[0])
                            .navigation()
                    })
            }
    }

    /**
     * The page parameter shadows the field of the same name, and the callback always appends
     * rather than replaces, which is what makes paging add rows.
     */
    private fun productType(type: String, page: Int, limit: Int) {
        mShopVm.productType(
            type = type,
            page = page,
            limit = limit
        ) {
            // Ends the load-more spinner as a success before the new rows are added.
            requireView().findViewById<SmartRefreshLayout>(R.id.rv_tab2_refresh).finishLoadMore(true)
            mProductList.addAll(it)
            mProductAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 商城轮播图/导航
     */
    private fun getAllBannerMall() {
        mMineVm.getShopBanner {
            // The banner is only built when items arrive, so with an empty or null banner list the
            // widget is never started.
            if (it.banner != null && it.banner.count() > 0) {
                mBannerImages.addAll(it.banner)
                initBanner()
            }
            // Nav entries are appended, so a second response would add to the grid rather than
            // replace it.
            if (it.nav != null && it.nav.count() > 0){
                mNavList.addAll(it.nav)
                mShopNavAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun initRecommendDoctorAdapter() {
        hospitalRecommendationAdapter = HospitalRecommendationAdapter(
            R.layout.item_tab2_hospital_layout,
            mHospitalBeanList
        )
        requireView().findViewById<RecyclerView>(R.id.rv_tab2_list1).adapter = hospitalRecommendationAdapter
        hospitalRecommendationAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            ARouter.getInstance()
                .build("/app/HospitalDetailsActivity")
                .withString("IUID", mHospitalBeanList[position].IUID)
                .navigation()
        })
    }

    /**
     * 热门医院
     */
    private fun mainDoctorAndFav() {
        mIndexVm.getHospitalByHot {
            // Removing the list from itself empties it, so each hot-hospital response replaces the
            // previous one while the adapter keeps the same list object.
            mHospitalBeanList.removeAll( mHospitalBeanList )
            mHospitalBeanList.addAll( it )
            hospitalRecommendationAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Autoplay starts on every onResume and stops on every onPause.
        requireView().findViewById<com.youth.banner.Banner>(R.id.banner_tab2_images).startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer that onResume started, so the carousel does not keep turning while the
        // fragment is paused.
        requireView().findViewById<com.youth.banner.Banner>(R.id.banner_tab2_images).stopAutoPlay()
    }

    override fun onDestroy() {
        // The view may already be gone once the fragment is destroyed
        view?.findViewById<com.youth.banner.Banner>(R.id.banner_tab2_images)?.releaseBanner()
        // The banner is released before the base class finishes destroying the fragment.
        super.onDestroy()
    }
}
