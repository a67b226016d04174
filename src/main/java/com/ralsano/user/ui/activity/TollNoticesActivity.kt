/*
 * Shows one bulletin, fetched through ArticleViewModel by a fixed id: its title fills the
 * status-bar title and its HTML body is rendered in a WebView set up for wide viewport, zoom and
 * enlarged text. The WebView is paused and resumed along with the activity. On destroy it is
 * blanked, wiped, detached and destroyed before the superclass runs.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.viewmodel.ArticleViewModel

import kotlinx.android.synthetic.main.activity_tollnotices.*

@Route(path = "/app/TollNoticesActivity")
class TollNoticesActivity : BaseActivity(R.layout.activity_tollnotices) {


    // Created on first use and scoped to this activity, so the same view model instance is
    // returned across configuration changes.
    private val mArticleVm by lazy {
        ViewModelProviders.of(this).get(ArticleViewModel::class.java)
    }

    // iuid of the bulletin shown on this page
    private val mIuid = "949fa3e0-828c-40f9-9a47-0bc50db57061"


    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        wv_tollnotices_web.settings.javaScriptEnabled = true

        // Together these lay the page out at its viewport width and then zoom out so it fits the
        // screen.
        wv_tollnotices_web.settings.useWideViewPort = true
        wv_tollnotices_web.settings.loadWithOverviewMode = true

        wv_tollnotices_web.getSettings().setBlockNetworkImage(false)
        wv_tollnotices_web.getSettings().setJavaScriptEnabled(true)
        wv_tollnotices_web.settings.setSupportZoom(true)
        wv_tollnotices_web.settings.setBuiltInZoomControls(true)
        // Text renders at 250 percent of the default size.
        wv_tollnotices_web.settings.setTextZoom(250)
        findBulletin(mIuid)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
    }


    private fun findBulletin(iuid: String) {
        // The callback reads the "title" and "the_note" strings from its result; "the_note" is
        // treated as HTML.
        mArticleVm.findBulletin(iuid) {
            findViewById<TextView>(R.id.tv_status_title).text = it.getString("title")
            // With no base URL the note is loaded as standalone content.
            wv_tollnotices_web.loadDataWithBaseURL(null, it.getString("the_note"), "text/html", "utf-8", null)
        }
    }

    override fun onPause() {
        super.onPause()
        wv_tollnotices_web.onPause()
    }

    override fun onResume() {
        super.onResume()
        wv_tollnotices_web.onResume()
    }

    override fun onDestroy() {
        wv_tollnotices_web?.apply {
            // Loading empty content first clears the visible page before history and cache are
            // wiped.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            clearCache(true)
            (parent as ViewGroup).removeView(this)
            destroy()
        }
        super.onDestroy()
    }


}
