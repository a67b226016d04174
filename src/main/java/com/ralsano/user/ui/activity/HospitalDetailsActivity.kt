/*
 * Shows one hospital's details, identified by IUID, as a header, an image banner and three tabbed
 * pages. initData asks IndexViewModel for the hospital, and all the UI is built inside that
 * callback. The callback fills the header, starts the banner, turns the product and doctor lists
 * into JSON strings and then creates the tab fragments. Those strings, and mIntroduction, must be
 * set before initAdapter runs, because each fragment receives the string's value when it is
 * created. Banner rotation follows the lifecycle: it starts on resume, stops on pause and is
 * released on destroy.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Hospital
import com.ralsano.user.other.BannerImageLoader
import com.ralsano.user.ui.fragment.BuyAmericanFragment
import com.ralsano.user.ui.fragment.DoctorLsitFragment
import com.ralsano.user.ui.fragment.HospitalIntroductionFragment
import com.ralsano.user.view.CustomScrollViewPager
import com.ralsano.user.view.SimpleRatingBar
import com.ralsano.user.viewmodel.IndexViewModel
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import kotlin.jvm.JvmField

@Route(path = "/app/HospitalDetailsActivity")
class HospitalDetailsActivity : BaseActivity(R.layout.activity_hospitaldetails_layout) {

    /**
     * The ARouter injector fills this from the "IUID" intent extra. If the extra is absent, it
     * stays "".
     */
    @JvmField
    @Autowired(name = "IUID")
    var IUID = ""

    /**
     * This is created on first use, which is the request in getHospitalByIUID, and is scoped to
     * this activity.
     */
    private val mIndexVm by lazy {
        ViewModelProviders.of(this).get(IndexViewModel::class.java)
    }

    /**
     * Holds a JSON array of products. It stays "" unless the response has at least one product.
     */
    var mProductListdata = ""
    private lateinit var mPageAdapter: PageViewAdapter
    /**
     * The page shown once the adapter is built. Nothing here changes it, so page 0 opens.
     */
    private var mPosition = 0 //默认为美购页面
    /**
     * Filled from the response's banner list and handed to Banner.setImages in initBanner.
     */
    private var mBannerImages = ArrayList<String>()

    /**
     * Holds the doctors as JSON. It stays "" when the response has no doctors.
     */
    var mDoctorListdata = ""
    private val mFragmentList = ArrayList<Fragment>()
    /**
     * Set by setData only when the hospital's note is non-empty.
     */
    var mIntroduction = ""

    override fun initTitle() {
        val stubLeft = findViewById<ViewStub>(R.id.vs_statusbar_left)
        stubLeft.inflate()
    }

    /**
     * Only starts the request. Views, banner and tabs are filled later by its callback.
     */
    override fun initData(savedInstanceState: Bundle?) {
        getHospitalByIUID(IUID)
    }

    override fun initEvent() {
        val ivLeft = findViewById<AppCompatImageView>(R.id.iv_statusbar_left)
        ivLeft.setOnClickListener {
            finish()
        }
    }

    /**
     * listTitle and mFragmentList must keep the same order, because PageViewAdapter pairs them by
     * index. For example, title 1 "医师" goes with doctorListFragment.
     */
    private fun initAdapter() {
        val listTitle = ArrayList<String>()

        listTitle.add("美购")
        listTitle.add("医师")
        listTitle.add("医院简介")

        // The casts assume each route yields exactly this fragment class. Each fragment gets the
        // string as it stands now.
        val buyAmericanFragment = ARouter
                .getInstance()
                .build("/app/BuyAmericanFragment")
                .withString("ProductList", mProductListdata)
                .navigation() as BuyAmericanFragment

        val doctorListFragment = ARouter
                .getInstance()
                .build("/app/DoctorLsitFragment")
                .withString("mDoctorListdata", mDoctorListdata)
                .navigation() as DoctorLsitFragment

        val hostpitalIntroductionFragment = ARouter
                .getInstance()
                .build("/app/HospitalIntroductionFragment")
                .withString("mIntroduction", mIntroduction)
                .navigation() as HospitalIntroductionFragment

        mFragmentList.add(buyAmericanFragment)
        mFragmentList.add(doctorListFragment)
        mFragmentList.add(hostpitalIntroductionFragment)

        // Each call to initAdapter adds three more fragments to mFragmentList, so it is called
        // once per response.
        mPageAdapter = PageViewAdapter(supportFragmentManager, mFragmentList, listTitle)
        val hospitaldetailsPages = findViewById<CustomScrollViewPager>(R.id.hospitaldetails_pages)
        hospitaldetailsPages.adapter = mPageAdapter
        hospitaldetailsPages.setScanScroll(true)
        findViewById<SlidingTabLayout>(R.id.hospitaldetails_lable).setViewPager(hospitaldetailsPages)
        // Set after the tab layout is bound, so the tab strip and the pager both show page
        // mPosition.
        hospitaldetailsPages.currentItem = mPosition
    }

    /**
     * Uses a numeric indicator and advances every 3500 ms. It must run after mBannerImages is
     * filled.
     */
    private fun initBanner() {
        findViewById<Banner>(R.id.hospitaldetails_images).setImageLoader(BannerImageLoader())
                .setImages(mBannerImages)
                .setBannerAnimation(Transformer.Default)
                .setBannerStyle(BannerConfig.NUM_INDICATOR)
                .isAutoPlay(true)
                .setDelayTime(3500)
                .start()
    }

    /**
     * The order inside the callback matters. setData sets mIntroduction, the two JSON strings
     * follow, and initAdapter comes last so the fragments get the final values.
     */
    private fun getHospitalByIUID(iuid: String) {
        mIndexVm.getHospitalByIUID(iuid) {
            setData(it.hospital)
            mBannerImages.addAll(it.banner)
            initBanner()


            // An empty product list leaves mProductListdata as "", not "[]", so the fragment must
            // handle both.
            if (it.hospital_product.size > 0) {
                // Gson writes the list as a JSON array string, such as "[{...},{...}]" for two
                // products.
                val gson = Gson()
                val json = gson.toJson(it.hospital_product)
                mProductListdata = json
            }

            if (it.doctors.size > 0) {
                val gson = Gson()
                val json = gson.toJson(it.doctors)
                mDoctorListdata = json
            }

            initAdapter()
        }
    }

    /**
     * Fills the header views from the response. It also sets mIntroduction, which is why it runs
     * before initAdapter.
     */
    private fun setData(hospital: Hospital) {
        val tvActionbar = findViewById<TextView>(R.id.tv_status_title)
        tvActionbar.text = hospital.company

        val tvCompany = findViewById<TextView>(R.id.tv_company)
        tvCompany.text = hospital.company

        val srbRating = findViewById<SimpleRatingBar>(R.id.srb_hostpital_rating)
        srbRating.setRating(hospital.the_level)

        val tvAppraisals = findViewById<TextView>(R.id.tv_appraisals)
        // Three scores share one line, such as "效果：4.8    环境：4.5    服务: 4.9".
        tvAppraisals.text = "效果：${hospital.effect}    环境：${hospital.environment}    服务: ${hospital.service}"

        val tvIntroduction = findViewById<TextView>(R.id.tv_introduction)
        tvIntroduction.text = "${hospital.buss}  | ${hospital.project_num}项目  ${hospital.doc_count}医师"

        val tvHospitalAddress = findViewById<TextView>(R.id.tv_hospital_address)
        tvHospitalAddress.text = hospital.address

        // A null or empty note leaves mIntroduction at "", and that "" is what the introduction
        // fragment then receives.
        if (hospital.theNote != null && hospital.theNote.isNotEmpty()) {
            mIntroduction = hospital.theNote
        }

    }

    /**
     * Rotation restarts each time the activity comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        findViewById<Banner>(R.id.hospitaldetails_images).startAutoPlay()
    }

    /**
     * Pairs with onResume, so the banner does not rotate while the screen is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        findViewById<Banner>(R.id.hospitaldetails_images).stopAutoPlay()
    }

    override fun onDestroy() {
        val hospitaldetailsImages = findViewById<Banner>(R.id.hospitaldetails_images)
        // The null check guards the release. The banner is released before super.onDestroy.
        if (hospitaldetailsImages != null) {
            hospitaldetailsImages.releaseBanner()
        }
        super.onDestroy()
    }

}
