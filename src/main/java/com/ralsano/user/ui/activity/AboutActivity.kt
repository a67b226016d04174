/*
 * Shows a static about screen: initTitle inflates the left status-bar stub and sets the title,
 * initData fills the body text from a string resource, and initEvent makes the left status-bar
 * icon close the activity.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity

/**
 * 关于我们
 */
@Route(path = "/app/AboutActivity")
class AboutActivity : BaseActivity(R.layout.activity_about) {

    override fun initTitle() {
        val viewStuLeft:ViewStub=findViewById(R.id.vs_statusbar_left)
        viewStuLeft.inflate()

        findViewById<TextView>(R.id.tv_status_title).text=resources.getString(R.string.about_us)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_about_text).text=resources.getString(R.string.about_text)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }

    }

}
