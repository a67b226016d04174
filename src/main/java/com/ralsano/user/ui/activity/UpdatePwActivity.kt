/*
 * Lets the user change their password using three fields: old, new and repeated new. Clicking the
 * update button checks the fields in order, and the first failed check shows its own toast and
 * stops. Only when all three are non-empty and the new and repeated values match is the old/new
 * pair sent to MineViewModel. Its callback's message is toasted and the activity then finishes.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.widget.TextView
import android.view.ViewStub

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.viewmodel.MineViewModel

import kotlinx.android.synthetic.main.activity_updatepw.*

@Route(path = "/app/UpdatePwActivity")
class UpdatePwActivity : BaseActivity(R.layout.activity_updatepw) {

    // Lazily fetched on first use and scoped to this activity.
    private val mMineVm by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }


    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).apply {
            text = resources.getString(R.string.update_pw)
        }
    }

    // Nothing to load; the screen starts with empty fields.
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }

        // For example, old "a", new "b", repeat "c" passes all three emptiness checks, fails at
        // the mismatch check and shows new_again.
        tv_updatepw_update.setOnClickListener {
            val pw1 = et_updatepw_old.text.toString()
            if (pw1.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.input_oldpw))
                return@setOnClickListener
            }
            val pw2 = et_updatepw_new.text.toString()
            if (pw2.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.input_newpw))
                return@setOnClickListener
            }
            val pw3 = et_updatepw_again.text.toString()
            if (pw3.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.input_againpw))
                return@setOnClickListener
            }
            // Only the new and repeated values are compared; the new password may equal the old
            // one, and no length or format rule is applied here.
            if (pw2 != pw3) {
                ToastUtils.showShort(resources.getString(R.string.new_again))
                return@setOnClickListener
            }
            updatePw(pw1, pw2)
        }
    }

    private fun updatePw(oldPw: String, newPw: String) {
        // finish() runs only when this callback is invoked, after its message has been shown.
        mMineVm.updatePw(oldPw, newPw) {
            ToastUtils.showShort(it)
            finish()
        }
    }
}
