/*
 * Links a mobile number to the unionId received through routing, after a verification code has
 * been sent to that number. initEvent wires three views to onClick. A tap there either closes the
 * screen, asks for a code through getCode, or checks both fields and calls binding. When binding
 * gets status 1 it saves the user details, logs into RongIM, posts a bus event and finishes; any
 * other status shows the server message. The countdown subscription is kept in mCodeDisposable so
 * onDestroy can dispose of it.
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

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.util.RongUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.IndexViewModel
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.PayViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

@Route(path = "/app/BindingActivity")
class BindingActivity : BaseActivity(R.layout.activity_binding), View.OnClickListener {

    /**
     * Filled from the "unionId" intent extra by the injector class, keeping this empty default
     * when the extra is absent, and passed unchanged to wechatBinding.
     */
    @Autowired(name = "unionId")
    @JvmField
    var mUnionId: String = ""

    private val mIndexModel by lazy { ViewModelProviders.of(this).get(IndexViewModel::class.java) }

    private val mPayModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }

    private val mMineModel by lazy { ViewModelProviders.of(this).get(MineViewModel::class.java) }

    /**
     * Assigned only when countDown runs, so it may still be uninitialized when the activity is
     * destroyed.
     */
    private lateinit var mCodeDisposable: Disposable

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.binding_mobile)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_binding_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_binding).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Every action below runs only when isFastClick returns true; otherwise the click is
        // dropped.
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> this.finish()
            R.id.tv_binding_code -> {
                getCode()
            }
            R.id.tv_binding -> {
                val username = findViewById<EditText>(R.id.et_binding_username).text.toString()
                // Only emptiness is checked here; the 11-character length rule applies only when
                // requesting a code in getCode.
                if (username.isEmpty()) {
                    ToastUtils.showShort(R.string.input_binding)
                    return
                }
                val code = findViewById<EditText>(R.id.et_binding_code).text.toString()
                if (code.isEmpty()) {
                    ToastUtils.showShort(R.string.input_code)
                    return
                }
                binding(username, code, mUnionId)
            }
        }
    }

    // Counts the code button down from [time] to 0, keeping it unclickable until done
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun countDown(time: Long) {
        // With time 60, interval emits 0 through 60 (take keeps 61 values) and map turns them into
        // 60 down to 0. The first tick comes at once because the initial delay is 0, so the label
        // runs from "60 s" to "0 s" over about a minute.
        mCodeDisposable =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .take(1 + time)
                        .map { time.minus(it) }
                        .doOnSubscribe {
                            // Disabling the button on subscribe stops further code requests while
                            // the countdown is running.
                            findViewById<TextView>(R.id.tv_binding_code).isClickable = false
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            findViewById<TextView>(R.id.tv_binding_code).setText(it.toString() + " s")
                        }, {
                        }, {
                            // The completion handler runs only after the "0 s" tick, restoring the
                            // original label and making the button clickable again.
                            findViewById<TextView>(R.id.tv_binding_code).setText(resources.getString(R.string.send_code))
                            findViewById<TextView>(R.id.tv_binding_code).isClickable = true
                        })
    }

    private fun getCode() {
        val username = findViewById<EditText>(R.id.et_binding_username).text.toString()
        // Numbers shorter than 11 characters are rejected; longer ones pass.
        if (username.isEmpty() || username.length < 11) {
            ToastUtils.showShort(R.string.input_username)
            return
        }

        // The countdown starts inside the callback passed to checks, not as soon as the button is
        // tapped.
        mMineModel.checks(username, 3) {
            countDown(60)
        }
    }

    private fun binding(mobile: String, code: String, unionId: String) {
        mPayModel.wechatBinding(mobile, code, unionId) { data: JSONObject, status: Int ->
            if (status == 1) {
                UserUtil.login()
                UserUtil.saveUserId(data.getString("iuid"))
                UserUtil.saveToken(data.getString("token"))
                UserUtil.saveName(data.getString("name"))
                UserUtil.saveThe_img(data.getString("the_img"))
                // Reuses the iuid, name and the_img values just saved to log the user into RongIM.
                RongUtil.LogInRongIM(
                    data.getString("iuid"),
                    data.getString("name"),
                    data.getString("the_img"),
                    this
                )
                // The "bindingLogin" event is posted before finish so its subscribers hear of the
                // login.
                BusUtils.post("bindingLogin")
                finish()
            } else {
                // Any status other than 1 shows the response's "msg" field.
                ToastUtils.showLong(data["msg"] as String)
            }
        }
    }

    override fun onDestroy() {
        // The isInitialized check matters because closing the screen before any code request would
        // otherwise throw when reading the lateinit property.
        if (::mCodeDisposable.isInitialized && !mCodeDisposable.isDisposed) {
            mCodeDisposable.dispose()
        }
        super.onDestroy()
    }
}
