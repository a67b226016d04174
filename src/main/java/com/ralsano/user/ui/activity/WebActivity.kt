/*
 * Shows web content in one WebView in three ways, chosen by the routed extra mType: it loads a
 * remote URL, renders HTML passed in the extras with a title and time, or fetches an article by
 * iuid through ArticleViewModel and renders its note with an optional doctor card. initTitle and
 * initData both branch on the same mType value. The lifecycle overrides pass pause and resume on
 * to the WebView and tear it down on destroy.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.viewmodel.ArticleViewModel

import java.net.URLDecoder
import java.util.HashMap

import kotlin.jvm.JvmField

@Route(path = "/app/WebActivity")
class WebActivity : BaseActivity(R.layout.activity_web) {

    /**
     * Display mode: 0 is a remote URL, 1 and 3 are inline content, 2 and 4 are an article fetched
     * by mIuid; any other value leaves the placeholder page showing.
     */
    @JvmField
    @Autowired(name = "type")
    var mType = 0

    /**
     * Used as the header title for modes 0 and 3 and for any unknown mode.
     */
    @JvmField
    @Autowired(name = "Type_title")
    var mTypeTitle = ""

    @JvmField
    @Autowired(name = "title")
    var mTitle = ""

    @JvmField
    @Autowired(name = "time")
    var mTime = ""

    /**
     * HTML body rendered directly in modes 1 and 3.
     */
    @JvmField
    @Autowired(name = "content")
    var mContent = ""

    /**
     * Article key passed to findNewsIuid in modes 2 and 4.
     */
    @JvmField
    @Autowired(name = "iuid")
    var mIuid = ""

    @JvmField
    @Autowired(name = "url")
    var mUrl = ""

    /**
     * Created lazily, so the ViewModel is only obtained when findNewsIuid first runs.
     */
    private val mArticleVm by lazy {
        ViewModelProviders.of(this).get(ArticleViewModel::class.java)
    }

    override fun initTitle() {
        // The stub is inflated before the title lookup so any views it supplies exist when they
        // are searched for.
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text =
            when (mType) {
                0 -> mTypeTitle
                1 -> resources.getString(R.string.notice_info)
                2 -> resources.getString(R.string.news_info)
                3 -> mTypeTitle
                4 -> resources.getString(R.string.article_info)
                else -> mTypeTitle
            }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val webSetting = findViewById<WebView>(R.id.wv_web_view).settings
        webSetting.javaScriptEnabled = true
        // This placeholder stays until a branch below replaces it; when mType has no matching
        // branch it is all the page shows.
        findViewById<WebView>(R.id.wv_web_view).loadDataWithBaseURL(null, "加载中...", "text/html", "UTF-8", null)
        when (mType) {
            0 -> showWebContent(mUrl)
            1, 3 -> {
                findViewById<ViewStub>(R.id.vs_web_title).inflate()
                findViewById<TextView>(R.id.tv_notice_web_title).text = mTitle
                findViewById<TextView>(R.id.tv_notice_web_time).text = mTime
                findViewById<WebView>(R.id.wv_web_view).loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null)
            }
            2, 4 -> {
                findViewById<ViewStub>(R.id.vs_web_title).inflate()
                findViewById<ViewStub>(R.id.vs_web_doctor).inflate()
                // The header and doctor stubs are inflated before the request so the callback can
                // fill their views.
                findNewsIuid(mIuid)
            }
        }
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showWebContent(url: String) {
        findViewById<WebView>(R.id.wv_web_view).loadUrl(url)
        val webSetting = findViewById<WebView>(R.id.wv_web_view).settings
        webSetting.javaScriptEnabled = true
        //设置此属性，可任意比例缩放
        findViewById<WebView>(R.id.wv_web_view).settings.setSupportZoom(true)
        //设置webView加载页面的模式
        findViewById<WebView>(R.id.wv_web_view).settings.useWideViewPort = true
        // SINGLE_COLUMN, together with the wide viewport and overview mode, fits the page to the
        // screen width.
        findViewById<WebView>(R.id.wv_web_view).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<WebView>(R.id.wv_web_view).settings.loadWithOverviewMode = true
        //在当前WebView内打开链接
        findViewById<WebView>(R.id.wv_web_view).webViewClient = object : WebViewClient() {
            // The URL is loaded in the same view and true is returned, so followed links stay
            // inside this WebView.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String?
            ): Boolean {
                view.loadUrl(url)
                return true                }
        }
        findViewById<WebView>(R.id.wv_web_view).webChromeClient = object : WebChromeClient() {
            // Progress of 100 hides the dialog; every lower value calls showLoading again, so it
            // can be called many times during one load.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    dismissLoading()
                } else {
                    val str = resources.getString(R.string.loading_text)
                    showLoading(str)      //出现进度对话框
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    private fun findNewsIuid(iuid: String) {
        mArticleVm.findNewsIuid(iuid) {
            findViewById<TextView>(R.id.tv_notice_web_title).text = it.theTitle
            findViewById<TextView>(R.id.tv_notice_web_author).text = it.theMan
            if (it.doctorMV != null) {
                findViewById<LinearLayout>(R.id.li_article_doctor).visibility = View.VISIBLE
                // doctorMV is a JSON string parsed into a generic map, so each field is read by
                // key and cast to String.
                val gson = Gson()
                val map: Map<String, Any> = HashMap()
                val doctor = gson.fromJson(
                    it.doctorMV,
                    map.javaClass
                )

                // The image path is appended to ApiServices.baseUrl; a missing the_img leaves just
                // the base URL.
                Glide.with(this).load(
                    ApiServices.baseUrl + (doctor["the_img"]
                        ?: "")
                ).into(findViewById<ImageView>(R.id.iv_article_doctor_img))
                findViewById<TextView>(R.id.tv_article_doctor_name).text = doctor["name"] as String? ?: ""
                findViewById<TextView>(R.id.tv_article_doctor_level).text = doctor["the_level"] as String? ?: ""
                findViewById<TextView>(R.id.tv_article_doctor_hospital).text = doctor["hospital"] as String? ?: ""
                // A missing the_spec shows the label with nothing after it.
                findViewById<TextView>(R.id.tv_article_doctor_spec).text = "擅长: " + if (doctor["the_spec"] == null) "" else doctor["the_spec"] as String
                findViewById<TextView>(R.id.tv_article_doctor_ask).setOnClickListener {
                    // Opens the doctor screen with the doctor's IUID, or an empty string when that
                    // key is absent.
                    ARouter.getInstance().build("/app/DoctorActivity")
                        .withString("iuid", doctor["IUID"] as String? ?: "")
                        .navigation()
                }
            } else {
                findViewById<LinearLayout>(R.id.li_article_doctor).visibility = View.GONE
            }
            // 以%开头的内容是URL编码过的，需先解码
            if (it.theNote?.startsWith("%") == true) {
                val result = URLDecoder.decode(it.theNote, "UTF-8")
                findViewById<WebView>(R.id.wv_web_view).loadDataWithBaseURL(null, result, "text/html", "utf-8", null)
            } else {
                findViewById<WebView>(R.id.wv_web_view).loadDataWithBaseURL(null, it.theNote, "text/html", "utf-8", null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Passes the activity pause on so the WebView pauses its own work while the screen is
        // hidden.
        findViewById<WebView>(R.id.wv_web_view).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.wv_web_view).onResume()
    }

    override fun onDestroy() {
        // The page is blanked, history and cache are cleared and the view is detached from its
        // parent before destroy(), all ahead of super.onDestroy().
        val webView = findViewById<WebView>(R.id.wv_web_view)
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            webView.clearCache(true)
            val parent = webView.parent
            (parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }
}
