/*
 * Runs a phone-number login screen with three ways in: a password (with a typed SMS code when
 * enabled), a WeChat authorization, or a hand-off to the message-login screen. getLoginClass sets
 * isShowCode at startup, and that flag decides whether Login calls loginCodeAndPwd or posts a
 * LoginPostInfo through loginPwd. Both branches fetch a public key first and RSA-encrypt the
 * password inside that callback. On success the user's id, token, name and image are stored
 * through UserUtil, RongIM is signed in, "RefreshData" is posted, mPath is opened if set and the
 * screen finishes. The bus tags "wechat", "smsCode" and "bindingLogin" re-enter from outside, and
 * countDown locks the code button while it counts.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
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
import com.ralsano.user.util.RSAUtil
import com.ralsano.user.util.RongUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.view.ModifyVerificationDialog
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

@BindEventBus
@Route(path = "/app/PwLoginActivity")
class PwLoginActivity : BaseActivity(R.layout.activity_pw_login), View.OnClickListener {

    /**
     * Assigned in initData and wired in initEvent, so initData must run first or the lateinit
     * access throws.
     */
    private lateinit var modifyDialog: ModifyVerificationDialog

    private val mViewModel: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    private val mPayModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    /**
     * Filled from the intent's "path" extra by the injector class below. Null means no screen is
     * opened after login.
     */
    @JvmField
    @Autowired(name = "path")
    var mPath: String? = null


    /**
     * Defaults to false until getLoginClass answers, so a login tap before that answer takes the
     * password-only branch.
     */
    private var isShowCode: Boolean = false

    /**
     * Recreated and re-registered on every WeChat tap.
     */
    private lateinit var mWxapi: IWXAPI

    /**
     * Both policy URLs are built once, when the activity is constructed, from ApiServices.baseUrl.
     */
    private val mPrivateUrl = ApiServices.baseUrl + "/index/gethtml?IUID=user_private"

    private val mServiceUrl = ApiServices.baseUrl + "/index/gethtml?IUID=terms_service"

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
    }

    override fun initData(savedInstanceState: Bundle?) {
        modifyDialog = ModifyVerificationDialog(this)
        getLoginClass()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_private).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_service2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login1_message).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login1_forget).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login1_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_message_code).setOnClickListener(this)

        // confirm passes non-null dialog text to Login as sms_code, which only the password-only
        // branch sends. getCode retries Login with an empty code.
        modifyDialog.setOnClickListener(object : ModifyVerificationDialog.OnClickListener{
            override fun confirm(txet: String?) {
                txet?.apply {
                    Login(this)
                }
            }

            override fun getCode() {
                Login()
            }
        })
    }

    override fun onClick(v: View) {
        // Every click is dropped whenever Util.isFastClick() returns false.
        if (!Util.isFastClick()) return
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            R.id.tv_login1 -> {
                // The login button has its own 1000 ms gate on top of that check. Taps at uptime
                // 5000 and 5600 differ by 600, so the second tap is ignored.
                val clickTime = SystemClock.uptimeMillis()
                if (clickTime - lastonclickTime > 1000) {
                    lastonclickTime = clickTime
                    Login()
                }
            }
            R.id.tv_login_message_code -> {

                val phone = findViewById<EditText>(R.id.et_login1_username).text.toString()
                if (phone.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_username))
                    return
                }
                // The countdown starts only when the check calls back, beginning at 60.
                mMineModel.checksLoginRegister(phone) { _, _ ->
                    countDown(60)
                }
            }
            R.id.tv_login1_forget -> {
                ARouter.getInstance().build("/app/Forget2Activity").navigation()
            }
            R.id.tv_login1_message -> {
                // Passes mPath and all current extras on, so the message-login screen can reach
                // the same target, then closes this one.
                ARouter.getInstance().build("/app/MessageLoginActivity")
                        .withString("path", mPath)
                        .with(intent.extras)
                        .navigation()
                finish()
            }
            R.id.tv_login1_wechat -> {
                // onBusCome, registered for the "wechat" tag, takes a code string and exchanges it
                // through wechatLogin. The toast below is shown when WeChat isn't installed.
                mWxapi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true)
                mWxapi.registerApp(WECHAT_APP_ID)
                if (mWxapi.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wx_login"
                    mWxapi.sendReq(req)
                } else {
                    ToastUtils.showShort("您还未安装微信客户端！")
                }
            }
            R.id.tv_private -> {
                ARouter.getInstance().build("/app/WebActivity")
                        .withString("url", mPrivateUrl)
                        .withString("Type_title", "隐私政策")
                        .withInt("type", 0)
                        .navigation()
            }
            R.id.tv_service2 -> {
                ARouter.getInstance().build("/app/WebActivity")
                        .withString("url", mServiceUrl)
                        .withString("Type_title", "服务协议")
                        .withInt("type", 0)
                        .navigation()
            }
        }
    }


    // status 1: logged in; 0 or -1: a phone number has to be bound first
    @BusUtils.Bus(tag = "wechat")
    fun onBusCome(code: String) {
        // Status 1 repeats loginPwd's success steps using the JSON fields iuid, token, name and
        // the_img. Any status other than 1, 0 or -1 stores nothing, yet still reaches finish().
        mPayModel.wechatLogin(code) {
            when (it.getInteger("status")) {
                1 -> {
                    UserUtil.run {
                        login()
                        saveUserId(it.getString("iuid"))
                        saveToken(it.getString("token"))
                        saveName(it.getString("name"))
                        saveThe_img(it.getString("the_img"))
                        RongUtil.LogInRongIM(it.getString("iuid"), it.getString("name"), it.getString("the_img"), this@PwLoginActivity) //登录融云
                    }
                    BusUtils.post("RefreshData")
                    mPath?.apply {
                        ARouter.getInstance().build(this)
                            .with(intent.extras)
                            .navigation()
                    }
                }

                0,-1 -> {
                    // The binding screen receives the unionid together with mPath and the extras,
                    // so it can continue to the same target.
                    ARouter.getInstance().build("/app/BindingActivity")
                        .withString("path", mPath)
                        .with(intent.extras)
                        .withString("unionId", it.getString("unionid"))
                        .navigation()
                    ToastUtils.showShort("请绑定手机号码")
                }
            }
            finish()
        }
    }

    @BusUtils.Bus(tag = "smsCode")
    fun showEdittextDialog(){
        // Routed through mHandler so the dialog is shown on that handler's looper, whichever
        // thread delivers the bus event.
        mHandler.sendEmptyMessage(1)
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1){
                modifyDialog.show()
            }
        }
    }

    private var lastonclickTime = 0L
    /**
     * Reads the username and password fields itself, so the only input from callers is sms_code.
     */
    private fun Login(sms_code:String = "") {
        val username = findViewById<EditText>(R.id.et_login1_username).text.toString()
        // Only the length is checked, not the digits, so a 10-character entry is rejected and any
        // 11 characters pass.
        if (username.isEmpty() || username.length < 11) {
            ToastUtils.showShort(R.string.input_username)
            return
        }
        // In code mode the sms_code argument is ignored. The code is read from et_pwd_login_code
        // and checked before the password.
        if (isShowCode) {
            val code = findViewById<EditText>(R.id.et_pwd_login_code).text.toString()
            if (code.isEmpty()) {
                ToastUtils.showShort(R.string.user_info_tip_20)
                return
            }
            val pw = findViewById<EditText>(R.id.et_login1_pw).text.toString()
            if (pw.isEmpty()) {
                ToastUtils.showShort(R.string.input_password)
                return
            }
            // Encryption waits for the fetched key. The password's bytes are encrypted with
            // RSAUtil and passed on as a string.
            mViewModel.getPublicKey {
                val encodePwd = pw.toByteArray().run {
                    RSAUtil.encryptDataByPublicKey(this, RSAUtil.getPublicKey(it))
                }
                loginCodeAndPwd(username, encodePwd, code)
            }
        } else {
            val pw = findViewById<EditText>(R.id.et_login1_pw).text.toString()
            if (pw.isEmpty()) {
                ToastUtils.showShort(R.string.input_password)
                return
            }
            // Password-only branch: the code comes from the sms_code argument, empty unless the
            // dialog supplied one.
            mViewModel.getPublicKey {
                val encodePwd = pw.toByteArray().run {
                    RSAUtil.encryptDataByPublicKey(this, RSAUtil.getPublicKey(it))
                }
                // doc_or_user and the_class are sent as fixed values on every password login.
                val login = LoginPostInfo().apply {
                    phone = username
                    password = encodePwd
                    code = sms_code
                    doc_or_user = 0
                    the_class = 1
                }
                loginPwd(login)
            }
        }
    }

    /**
     * 密码登录
     */
    fun loginPwd(logindata: LoginPostInfo) {
        // The password in logindata was already RSA-encrypted in Login. isAlwaysReturn = false: only a successful login calls back.
        mViewModel.login(JSON.toJSONString(logindata),
            isAlwaysReturn = false) { sucessJsonStr, _, msg ->
            val logindatas = JSONObject.parseObject(sucessJsonStr, LoginData::class.java)
            // A logged-in flag, id, token, name and image are saved before RongIM is signed in
            // with the same id, name and image.
            UserUtil.run {
                login()
                saveUserId(logindatas.iuid)
                saveToken(logindatas.token)
                saveName(logindatas.name)
                saveThe_img(logindatas.theImg)
                RongUtil.LogInRongIM(logindatas.iuid, logindatas.name, logindatas.theImg, this@PwLoginActivity) //登录融云
            }

            // Observers refresh first, then the optional target screen opens with the original
            // extras, then this screen closes.
            BusUtils.post("RefreshData")
            mPath?.apply {
                ARouter.getInstance().build(this)
                    .with(intent.extras)
                    .navigation()
            }
            finish()
        }
    }

    /**
     * 验证码登陆
     */
    fun loginCodeAndPwd(mobile: String, pwd: String, sms_code: String) {
        // The three trailing arguments are fixed. On success the same storage, RongIM sign-in,
        // "RefreshData" post and navigation as in loginPwd follow.
        mViewModel.loginCodeAndPwd(mobile, pwd, sms_code, 0, 1, 1) { sucessJsonStr, code, msg ->
            val logindatas = JSONObject.parseObject(sucessJsonStr, LoginData::class.java)
            UserUtil.run {
                login()
                saveUserId(logindatas.iuid)
                saveToken(logindatas.token)
                saveName(logindatas.name)
                saveThe_img(logindatas.theImg)
                RongUtil.LogInRongIM(logindatas.iuid, logindatas.name, logindatas.theImg, this@PwLoginActivity) //登录融云
            }

            BusUtils.post("RefreshData")
            mPath?.apply {
                ARouter.getInstance().build(this)
                    .with(intent.extras)
                    .navigation()
            }
            finish()
        }
    }

    /**
     * 获取类型
     */
    fun getLoginClass() {
        // Only the exact response "3" shows the code row and turns on code mode. Any other value,
        // null included, hides the row.
        mViewModel.getLoginClass{sucessJsonStr, code, msg ->
            if (sucessJsonStr.equals("3")) {
                isShowCode = true
                findViewById<LinearLayout>(R.id.ll_code_layout).visibility = View.VISIBLE
            } else {
                isShowCode = false
                findViewById<LinearLayout>(R.id.ll_code_layout).visibility = View.GONE
            }
        }
    }
    /**
     * Closes this screen whenever a "bindingLogin" bus event is posted.
     */
    @BusUtils.Bus(tag = "bindingLogin")
    fun onBindFinshActivity() {
        finish()
    }

    /**
     * ViewModelProviders returns one instance per class and owner, so this is the same
     * MineViewModel object as mViewModel.
     */
    private val mMineModel: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    /**
     * Set only by countDown, so onDestroy checks whether it was ever initialized.
     */
    private lateinit var mCodeDisposable: Disposable
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun countDown(time: Long) {
        // interval emits 0, 1, 2 … from time zero. take(time + 1) keeps 61 values when time is 60,
        // and time - it maps them to 60 down to 0. The button is made unclickable on subscribe.
        // Completion restores its text and clickability, and errors are ignored.
        mCodeDisposable =
            Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .take(time + 1).map { time - it }.doOnSubscribe {
                    findViewById<TextView>(R.id.tv_login_message_code).isClickable = false
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    findViewById<TextView>(R.id.tv_login_message_code).text = "发送验证码(${it})"
                }, {
                }, {
                    findViewById<TextView>(R.id.tv_login_message_code).text = resources.getString(R.string.send_code)
                    findViewById<TextView>(R.id.tv_login_message_code).isClickable = true
                })
    }

    override fun onDestroy() {
        // Disposing stops a countdown that is still running from touching views after destroy.
        if (this::mCodeDisposable.isInitialized) {
            mCodeDisposable.apply {
                if (!isDisposed)
                    dispose()
            }
        }
        super.onDestroy()
    }

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
