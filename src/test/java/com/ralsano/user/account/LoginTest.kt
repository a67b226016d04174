/*
 * Robolectric tests of the account sign-in flows: password login, password login with a required
 * SMS code row, the code dialog the server can demand, SMS login that registers a new phone, and
 * WeChat sign-in that either logs a bound user in or leads to phone binding. Each test drives a
 * real activity through the package's helpers (open, logIn, type, tap, idle) against the test
 * server. assertSignedIn then requires the local user data, the server session behind the saved
 * token and the RongIM connection to agree on one user id. setUp starts listening for refresh
 * broadcasts before any login can happen, so tests can compare RefreshReceiver.posts before and
 * after, and tearDown calls closeAll after every test.
 */
package com.ralsano.user.account

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.ui.activity.AddressActivity
import com.ralsano.user.ui.activity.BindingActivity
import com.ralsano.user.ui.activity.FeedbackActivity
import com.ralsano.user.ui.activity.MessageLoginActivity
import com.ralsano.user.ui.activity.PwLoginActivity
import com.ralsano.user.util.UserUtil
import com.ralsano.user.view.ModifyVerificationDialog
import com.ralsano.user.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.rong.imlib.RongIMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.server.Store
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() {
        // Tests read RefreshReceiver.posts as a baseline before logging in, so listening has to
        // start here, ahead of any login that could post a refresh.
        RefreshReceiver.listen()
    }

    @After
    fun tearDown() = closeAll()

    /**
     * Checks the sign-in from several sides at once: UserUtil's flag and id, the user the server
     * maps the saved token to, and the RongIM client's status and user id. A login that saved data
     * locally but never connected IM, or the reverse, fails here.
     */
    private fun assertSignedIn(userId: String) {
        assertTrue(UserUtil.isLogin())
        assertEquals(userId, UserUtil.getUserId())
        assertEquals(userId, sessionUser(UserUtil.getToken()))
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().currentConnectionStatus)
        assertEquals(userId, RongIMClient.getInstance().currentUserId)
    }

    /** WeChat hands its answer to the callback screen. */
    private fun weChatAnswers(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK) {
        // setup() takes the callback screen through its lifecycle before the response is injected;
        // whatever the answer, including a cancel, the screen must finish itself.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().also { it.code = code; it.errCode = errCode })
        assertTrue(entry.isFinishing)
    }

    @Test
    fun passwordLoginSignsInAndOpensTheRouteThatNeededIt() {
        val refreshes = RefreshReceiver.posts
        // The route passed in is the screen the user was sent to log in for; after a successful
        // login the test expects that screen to be started.
        val login = open<PwLoginActivity>("/app/FeedbackActivity")
        assertEquals("/app/FeedbackActivity", login.mPath)
        login.logIn("13800000001", "wrong999")
        // A wrong password must leave the user signed out and show the server's
        // wrong-account-or-password toast.
        idle { toast() == "账号或密码错误" }
        assertFalse(UserUtil.isLogin())

        login.logIn("13800000001", "abc12345")
        idle { login.isFinishing }
        assertSignedIn("u1001")
        assertEquals("张三", UserUtil.getName())
        // Exactly one refresh broadcast per successful login; a missing or doubled post fails
        // this.
        assertEquals(refreshes + 1, RefreshReceiver.posts)
        assertTrue(Harness.started() is FeedbackActivity)
    }

    @Test
    fun withTheCodeRowThePasswordLoginNeedsTheSmsCode() {
        // loginClass is a shared server setting; the finally block puts the old value back so
        // later tests see the default form, while "3" makes the code row visible.
        val settings = server.settings()
        val loginClass = settings.getString("loginClass")
        settings["loginClass"] = "3"
        try {
            val phone = freshUser()
            val login = open<PwLoginActivity>(ARouterPath.ACTIVITY_PW_LOGIN)
            idle { login.findViewById<View>(R.id.ll_code_layout).visibility == View.VISIBLE }
            login.logIn(phone, "abc12345")
            // With the code field empty, the login is refused in the app with the user_info_tip_20
            // message.
            assertEquals(login.getString(R.string.user_info_tip_20), toast())

            login.tap(R.id.tv_login_message_code)
            idle { login.text(R.id.tv_login_message_code).startsWith("发送验证码(") }
            // Picks a code that surely differs from the one the server sent: 000000, unless that
            // happens to be the real code, in which case 999999.
            login.type(R.id.et_pwd_login_code, "000000".takeIf { it != Harness.server.lastSmsCode(phone) } ?: "999999")
            login.logIn(phone, "abc12345")
            idle { toast() == "验证码错误或已过期" }
            assertFalse(UserUtil.isLogin())

            login.type(R.id.et_pwd_login_code, Harness.server.lastSmsCode(phone))
            login.logIn(phone, "abc12345")
            idle { login.isFinishing }
            // A user made by freshUser signs in with the id ut followed by the phone number.
            assertSignedIn("ut$phone")
        } finally {
            settings["loginClass"] = loginClass
        }
    }

    @Test
    fun aUserTheServerAsksForACodeEntersItInTheDialog() {
        val login = open<PwLoginActivity>(ARouterPath.ACTIVITY_PW_LOGIN)
        login.logIn("13800000002", "abc12345")
        // For this seeded account the server answers the login with a code request instead of a
        // session, so ModifyVerificationDialog appears and the user stays signed out until the
        // code is confirmed.
        idle { (ShadowDialog.getLatestDialog() as? ModifyVerificationDialog)?.isShowing == true }
        assertFalse(UserUtil.isLogin())
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_verification_code).setText(Harness.server.lastSmsCode("13800000002"))
        tap(dialog.findViewById(R.id.tv_verification_confirm))
        idle { login.isFinishing }
        assertSignedIn("u1002")
    }

    @Test
    fun smsLoginRegistersANewPhoneOnceTheTermsAreAgreedAndOpensTheRouteThatNeededIt() {
        val refreshes = RefreshReceiver.posts
        // A random phone of 137 plus eight digits (10000000 to 99999998, as nextInt's upper bound
        // is exclusive), so a rerun is unlikely to hit a phone that is already registered.
        val phone = "137" + Random.nextInt(10_000_000, 99_999_999)
        // the server's id counter as on a fresh start, below the seed users' ids
        Store::class.java.getDeclaredField("seq").apply { isAccessible = true }.setInt(server, 1000)
        val login = open<MessageLoginActivity>(ARouterPath.ACTIVITY_MESSAGE_LOGIN, "path" to "/app/AddressActivity")
        assertEquals("/app/AddressActivity", login.mPath)
        login.tap(R.id.tv_service)
        // The terms link opens a web screen whose url extra must end with the terms page path.
        assertTrue(Harness.nextStarted()!!.getStringExtra("url")!!.endsWith("/index/gethtml?IUID=terms_service"))
        login.tap(R.id.tv_login2_code)
        // Asking for a code while the phone field is empty is refused with the input_username
        // message.
        assertEquals(login.getString(R.string.input_username), toast())

        login.type(R.id.et_login2_username, phone)
        login.tap(R.id.tv_login2_code)
        // Once the code is sent, the button shows a countdown ending in " s" and stops taking
        // clicks.
        idle { login.text(R.id.tv_login2_code).endsWith(" s") }
        assertFalse(login.findViewById<View>(R.id.tv_login2_code).isClickable)
        login.type(R.id.et_login2_code, Harness.server.lastSmsCode(phone))
        login.tap(R.id.tv_login2)
        // With the terms box unchecked, the login is refused and no account is created for the
        // phone.
        assertEquals("请同意服务条款", toast())
        assertNull(server.userByPhone(phone))

        login.findViewById<CheckBox>(R.id.ck_message_login).isChecked = true
        login.tap(R.id.tv_login2)
        idle { login.isFinishing }
        val id = server.userByPhone(phone).getString("IUID")
        // Exactly one stored user carries the new id, and it holds this phone, so the login
        // registered the phone once.
        assertEquals(listOf(phone), server.all("users").filter { it.getString("IUID") == id }.map { it.getString("phone") })
        assertSignedIn(id)
        assertEquals(refreshes + 1, RefreshReceiver.posts)
        assertTrue(next() is AddressActivity)
    }

    @Test
    fun weChatSignInLogsInABoundUserOrBindsAPhone() {
        val pwLogin = open<PwLoginActivity>(ARouterPath.ACTIVITY_PW_LOGIN, "path" to "/app/FeedbackActivity")
        pwLogin.tap(R.id.tv_login1_wechat)
        assertEquals("您还未安装微信客户端！", toast())
        // A cancelled WeChat answer must not finish the login screen; idleUntil with a condition
        // that is never true just lets queued work run for 300 so a late reaction would show.
        weChatAnswers("seed-wang", BaseResp.ErrCode.ERR_USER_CANCEL)
        Harness.idleUntil(300) { false }
        assertFalse(pwLogin.isFinishing)
        // The server maps this code to an account already bound to WeChat, u1003, so the login
        // completes and the waiting route opens.
        weChatAnswers("seed-wang")
        idle { pwLogin.isFinishing }
        assertSignedIn("u1003")
        assertTrue(next() is FeedbackActivity)
        // closeAll and logout reset the first half, so the second half starts signed out on a new
        // login screen.
        closeAll()
        UserUtil.logout()

        val login = open<MessageLoginActivity>(ARouterPath.ACTIVITY_MESSAGE_LOGIN)
        // An unknown code has no bound user: the server returns the union id wx- plus the code
        // (t42 gives wx-t42), and the app opens BindingActivity to attach a phone.
        val code = "t" + Random.nextInt(1_000_000)
        weChatAnswers(code)
        val binding = next() as BindingActivity
        assertEquals("wx-$code", binding.mUnionId)
        assertEquals("请绑定手机号码", toast())
        val phone = "136" + Random.nextInt(10_000_000, 99_999_999)
        binding.type(R.id.et_binding_username, phone)
        binding.tap(R.id.tv_binding_code)
        idle { binding.text(R.id.tv_binding_code).endsWith(" s") }
        binding.type(R.id.et_binding_code, Harness.server.lastSmsCode(phone))
        binding.tap(R.id.tv_binding)
        // Binding finishes both the binding screen and the login screen under it, and stores the
        // union id on the user found by that phone.
        idle { binding.isFinishing && login.isFinishing }
        val user = server.userByPhone(phone)
        assertEquals("wx-$code", user.getString("unionid"))
        assertSignedIn(user.getString("IUID"))
    }
}
