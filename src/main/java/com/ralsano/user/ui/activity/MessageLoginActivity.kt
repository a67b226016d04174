/*
 * Runs a sign-in screen that logs in with a phone number and an SMS code, and also offers password
 * sign-in and WeChat authorization. onClick drops rapid repeat clicks and then acts on the view
 * id. Successful logins, whether by SMS in login or by WeChat in onBusCome, store the session
 * through UserUtil, sign in to RongIM, post "RefreshData", open mPath if it is set and finish.
 * isCheckLogin, which follows the agreement checkbox, must be true before either login path runs.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.LoginData
import com.ralsano.user.model.LoginPostInfo
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.RongUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.IndexViewModel
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_message_login.*

import java.util.concurrent.TimeUnit

@BindEventBus
@Route(path = "/app/MessageLoginActivity")
class MessageLoginActivity : BaseActivity(R.layout.activity_message_login), View.OnClickListener {
    /**
     * Route to open after a successful login. When it is null, the screen only closes. The
     * generated injector fills it from the "path" extra.
     */
    @Autowired(name = "path")
    @JvmField
    var mPath: String? = null

    /**
     * The generated injector fills it from the "unionId" extra.
     */
    @Autowired(name = "unionId")
    @JvmField
    var mUnionId: String? = null

    /**
     * Set only once the WeChat button passes the agreement check, so it stays uninitialized until
     * then.
     */
    private lateinit var mWxapi: IWXAPI
    /**
     * Assigned only when countDown runs, which is why onDestroy checks isInitialized before
     * touching it.
     */
    private lateinit var mCodeDisposable: Disposable
    /**
     * Each view model is resolved lazily, scoped to this activity. The index model requests SMS
     * codes, the pay model exchanges WeChat codes, and the mine model posts the login.
     */
    private val mIndexModel by lazy { ViewModelProviders.of(this).get(IndexViewModel::class.java) }
    private val mPayModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }
    private val mViewModel by lazy { ViewModelProviders.of(this).get(MineViewModel::class.java) }
    private val mPrivateUrl = ApiServices.baseUrl + "/index/gethtml?IUID=user_private"
    private val mServiceUrl = ApiServices.baseUrl + "/index/gethtml?IUID=terms_service"
    /**
     * Starts false, so both login paths refuse to run until the checkbox is ticked.
     */
    private var isCheckLogin = false

    override fun initTitle() {
        vs_statusbar_left.inflate()
    }

    override fun initEvent() {
        iv_statusbar_left.setOnClickListener(this)
        tv_login2_code.setOnClickListener(this)
        tv_login2.setOnClickListener(this)
        tv_login2_pw.setOnClickListener(this)
        tv_private.setOnClickListener(this)
        tv_service.setOnClickListener(this)
        tv_login2_forget.setOnClickListener(this)
        tv_login2_wechat.setOnClickListener(this)
        // Updated on every toggle, so unticking the box blocks login again.
        ck_message_login.setOnCheckedChangeListener { _, isCheck -> isCheckLogin = isCheck }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onClick(v: View) {
        // When Util.isFastClick() returns false, the click is ignored. This one check covers every
        // button below.
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> {
                finish()
            }
            R.id.tv_login2_code -> {
                getCode()
            }
            R.id.tv_login2 -> {
                loginRegister()
            }
            R.id.tv_login2_pw -> {
                // Passes the path and the current extras on so password sign-in can reach the same
                // destination. This screen then finishes, so Back does not return to it.
                ARouter.getInstance().build("/app/PwLoginActivity")
                    .withString("path", mPath)
                    .with(intent.extras)
                    .navigation()
                finish()
            }
            R.id.tv_private -> {
                ARouter.getInstance().build("/app/WebActivity")
                    .withString("url", mPrivateUrl)
                    .withString("Type_title", "隐私政策")
                    .withInt("type", 0)
                    .navigation()
            }
            R.id.tv_service -> {
                ARouter.getInstance().build("/app/WebActivity")
                    .withString("url", mServiceUrl)
                    .withString("Type_title", "服务协议")
                    .withInt("type", 0)
                    .navigation()
            }
            R.id.tv_login2_forget -> {
                ARouter.getInstance().build("/app/Forget2Activity").navigation()
            }
            R.id.tv_login2_wechat -> {
                if (!isCheckLogin) {
                    ToastUtils.showShort("请同意服务条款")
                    return
                }
                mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
                mWxapi.registerApp("YOUR_WECHAT_APP_ID")
                // A request is sent only if the client is installed. Otherwise only a toast
                // appears.
                if (mWxapi.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wx_login"
                    mWxapi.sendReq(req)
                } else {
                    ToastUtils.showShort("您还未安装微信客户端！")
                }
            }
        }
    }

    /**
     * Status 1 stores the session, opens the route in the path extra if one was given, and closes
     * this screen. Status 0 or -1 sends the user to bind a
     * phone number. Any other status does nothing.
     */
    @BusUtils.Bus(tag = "wechat")
    fun onBusCome(code: String) {
        // The callback gets a JSON object. If "status" is missing, getInteger yields null, no
        // branch matches, and nothing happens.
        mPayModel.wechatLogin(code) {
            when (it.getInteger("status")) {
                1 -> {
                    UserUtil.login()
                    UserUtil.saveUserId(it.getString("iuid"))
                    UserUtil.saveToken(it.getString("token"))
                    UserUtil.saveName(it.getString("name"))
                    UserUtil.saveThe_img(it.getString("the_img"))
                    RongUtil.LogInRongIM(
                        it.getString("iuid"),
                        it.getString("name"),
                        it.getString("the_img"),
                        this@MessageLoginActivity
                    )
                    BusUtils.post("RefreshData")
                    mPath?.let { path ->
                        ARouter.getInstance().build(path).with(intent.extras).navigation()
                    }
                    finish()
                }
                // Forwards the "unionid" from the response, not mUnionId, together with the path
                // and extras. This screen stays open until a "bindingLogin" bus event closes it.
                0, -1 -> {
                    ARouter.getInstance().build("/app/BindingActivity")
                        .withString("path", mPath)
                        .with(intent.extras)
                        .withString("unionId", it.getString("unionid"))
                        .navigation()
                    ToastUtils.showShort("请绑定手机号码")
                }
            }
        }
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun countDown(time: Long) {
        // The interval starts at 0, and take(time + 1) with time - i counts down inclusively. For
        // 60 that is 61 ticks showing 60 down to 0, then completion restores the label.
        // Kept so onDestroy can stop the timer before the views go away.
        mCodeDisposable = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .take(time + 1)
            .map { i -> time - i }
            .doOnSubscribe {
                // Runs at subscription time, so the button cannot start a second, overlapping
                // timer while one is counting.
                tv_login2_code.isClickable = false
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each tick shows the remaining seconds, for example 60 becomes "60 s".
                tv_login2_code.text = it.toString() + " s"
            }, {
            }, {
                // Completion after the last tick (0) restores the label and makes the button
                // clickable again.
                tv_login2_code.text = resources.getString(R.string.send_code)
                tv_login2_code.isClickable = true
            })
    }

    /**
     * 获取手机验证码
     */
    private fun getCode() {
        val uname = et_login2_username.text.toString()
        // Rejects input shorter than 11 characters. Longer input is passed on unchecked.
        if (uname.isEmpty() || uname.length < 11) {
            ToastUtils.showShort(R.string.input_username)
            return
        }
        mIndexModel.getCode(uname) {
            // The countdown starts from inside getCode's callback, so the timer begins only when
            // the view model invokes it.
            countDown(60)
        }
    }


    /**
     * 验证码
     */
    private fun loginRegister() {
        // The agreement is checked before the phone number and code, so an unticked box is
        // reported first.
        if (!isCheckLogin) {
            ToastUtils.showShort("请同意服务条款")
            return
        }
        val uname = et_login2_username.text.toString()
        if (uname.isEmpty() || uname.length < 11) {
            ToastUtils.showShort(R.string.input_username)
            return
        }
        val code = et_login2_code.text.toString()
        if (code.isEmpty()) {
            ToastUtils.showShort(R.string.input_code)
            return
        }

        // Password stays empty for code login, and doc_or_user and the_class are fixed at 0 on
        // this screen.
        val logindata = LoginPostInfo()
        logindata.phone = uname
        logindata.password = ""
        logindata.code = code
        logindata.doc_or_user = 0
        logindata.the_class = 0
        login(logindata)
    }

    fun login(logindata: LoginPostInfo) {
        // The data string is parsed into LoginData, and the session is then saved in the same
        // steps and order as the status-1 branch of onBusCome.
        mViewModel.login(JSON.toJSONString(logindata), false) { data, code, msg ->
            val info = JSONObject.parseObject(data, LoginData::class.java)
            UserUtil.login()
            UserUtil.saveUserId(info.iuid)
            UserUtil.saveToken(info.token)
            UserUtil.saveName(info.name)
            UserUtil.saveThe_img(info.theImg)

            RongUtil.LogInRongIM(info.iuid, info.name, info.theImg, this)
            BusUtils.post("RefreshData")
            mPath?.let {
                ARouter.getInstance().build(it)
                    .with(intent.extras)
                    .navigation()
            }
            // Finishes even when mPath is null. In that case the user just leaves the login
            // screen.
            finish()
        }
    }

    override fun onDestroy() {
        // The lateinit field must be checked with isInitialized first, or reading it throws when
        // no code was ever requested.
        if (::mCodeDisposable.isInitialized)
            if (!mCodeDisposable.isDisposed)
                mCodeDisposable.dispose()
        super.onDestroy()
    }

    @BusUtils.Bus(tag = "bindingLogin")
    fun onBindFinshActivity() {
        finish()
    }
}
