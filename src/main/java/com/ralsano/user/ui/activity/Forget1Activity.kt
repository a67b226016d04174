/*
 * First step of password recovery: takes a phone number and hands it to Forget2Activity under the
 * key mobile.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity

@Route(path = "/app/Forget1Activity")
class Forget1Activity : BaseActivity(R.layout.activity_forget1) {
    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
    }

    /**
     * No state to restore or load.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_forget1_next).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.et_forget1_mobile).text.toString()
            // An empty number shows the input_username prompt and stays on this screen; no other
            // format check is made.
            if (mobile.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.input_username))
                return@setOnClickListener
            }
            ARouter.getInstance().build("/app/Forget2Activity")
                    .withString("mobile", mobile)
                    .navigation()
            // Finishing after navigating removes this step from the back stack, so leaving
            // Forget2Activity does not return here.
            finish()
        }
    }
}
