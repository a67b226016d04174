/*
 * Password-reset screen: the mobile number arrives as the intent extra "mobile", and the user asks
 * for a verification code, then submits a new password twice together with the code. Every click
 * first passes a fast-click guard and is then dispatched by view id. The code button calls
 * MineViewModel.checks and hands it a callback that starts a 60-second countdown on that button.
 * The submit button checks the fields in order and then calls retrievePws. The countdown's
 * Disposable is kept in a field so onDestroy can stop it.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.MineViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

@Route(path = "/app/Forget2Activity")
class Forget2Activity :
    BaseActivity(R.layout.activity_forget2), View.OnClickListener {

    /**
     * Created lazily on first click and scoped to this activity, so both the code request and the
     * reset go to the same ViewModel instance.
     */
    private val mMineModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }
    /**
     * Holds the latest countdown subscription; each call to countDown overwrites it, and onDestroy
     * disposes whatever is held.
     */
    private var mCodeDisposable: Disposable? = null

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget2_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget2_update).setOnClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.et_forget2_mobile).setText(intent.getStringExtra("mobile"))
    }

    override fun onClick(v: View) {
        // The handler goes on only when Util.isFastClick returns true; otherwise the tap is
        // dropped, and this applies to the back arrow too.
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            R.id.tv_forget2_code -> {//发送验证码
                val mobile =
                    findViewById<EditText>(R.id.et_forget2_mobile).text.toString()
                if (mobile.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_username))
                    return
                }
                // The lambda only starts the countdown; whether and when it runs is decided inside
                // MineViewModel.checks.
                mMineModel.checks(mobile, 2) {
                    countDown(60)
                }
            }
            // The checks run in a fixed order (mobile, new password, repeat, match, code), and the
            // first failure shows its toast and returns, so each tap shows at most one message.
            R.id.tv_forget2_update -> {//修改密码
                val moblie =
                    findViewById<EditText>(R.id.et_forget2_mobile).text.toString()
                if (moblie.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_username))
                    return
                }
                val newpw =
                    findViewById<EditText>(R.id.et_forget2_new).text.toString()
                if (newpw.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_newpw))
                    return
                }
                val again =
                    findViewById<EditText>(R.id.et_forget2_again).text.toString()
                if (again.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_againpw))
                    return
                }
                if (newpw != again) {
                    ToastUtils.showShort(resources.getString(R.string.new_again))
                    return
                }
                val code =
                    findViewById<EditText>(R.id.et_forget2_code).text.toString()
                if (code.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_code))
                    return
                }

                retrievePws(moblie, newpw, code)
            }
        }
    }

    /**
     * 倒计时组件
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun countDown(time: Long) {
        // interval emits 0, 1, 2 … once a second, starting at once; take(time + 1) keeps time + 1
        // ticks and map turns them into a count down to zero, so time 60 shows "60 s" through "0
        // s" over 61 emissions.
        mCodeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .take(time + 1)
            .map { it -> time - it }//倒计时
            .doOnSubscribe {
                // Makes the button unclickable when the subscription starts, so a second countdown
                // cannot be started while one is running.
                findViewById<TextView>(R.id.tv_forget2_code).isClickable = false
            }//订阅时回调
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                findViewById<TextView>(R.id.tv_forget2_code).text = "$t s"
            }, {

            }, {
                // Runs on completion, after "0 s" has been shown: it puts back the send_code label
                // and makes the button clickable again.
                findViewById<TextView>(R.id.tv_forget2_code).text =
                    resources.getString(R.string.send_code)
                findViewById<TextView>(R.id.tv_forget2_code).isClickable = true
            })
    }

    private fun retrievePws(moblie: String, pwd: String, code: String) {
        // The callback gets a message string from the ViewModel, shows it as a toast and closes
        // the screen.
        mMineModel.retrievePws(moblie, pwd, code) {
            ToastUtils.showShort(it)
            finish()
        }
    }

    override fun onDestroy() {
        // Disposing stops the interval so that later ticks no longer write to the views of a
        // destroyed activity.
        mCodeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }
}
