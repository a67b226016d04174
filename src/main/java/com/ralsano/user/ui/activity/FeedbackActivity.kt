/*
 * Collects feedback text and an optional phone number and submits them through MineViewModel. The
 * submit handler stops on empty content with a toast; otherwise addNote sends both fields and,
 * when the view model's callback runs, shows the value it passes as a toast and closes the screen.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.viewmodel.MineViewModel

@Route(path = "/app/FeedbackActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class FeedbackActivity : BaseActivity(R.layout.activity_feedback) {
    private val mMineVm by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.feedback)
    }

    /**
     * No data is loaded for this screen.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_feedback_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_feedback_content).text.toString()
            if (content.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.feedback_hint))
                return@setOnClickListener
            }
            // The phone number is not checked, so an empty string is sent as is.
            val mobile = findViewById<EditText>(R.id.et_feedback_mobile).text.toString()
            addNote(content, mobile)
        }
    }

    private fun addNote(content: String, mobile: String) {
        mMineVm.addNote(content, mobile) {
            // The screen closes only from this callback, so if it never runs the user stays here.
            ToastUtils.showShort(it)
            finish()
        }
    }
}
