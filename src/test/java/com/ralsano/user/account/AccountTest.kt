package com.ralsano.user.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.ui.activity.AboutActivity
import com.ralsano.user.ui.activity.CancelAccountActivity
import com.ralsano.user.ui.activity.FeedbackActivity
import com.ralsano.user.ui.activity.Forget1Activity
import com.ralsano.user.ui.activity.Forget2Activity
import com.ralsano.user.ui.activity.PwLoginActivity
import com.ralsano.user.ui.activity.SettingActivity
import com.ralsano.user.ui.activity.UpdatePwActivity
import com.ralsano.user.ui.activity.UserInfoActivity
import com.ralsano.user.util.RongUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.view.InputDialog
import io.rong.imlib.RongIMClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private companion object {
        /**
         * WebActivity is compared only by this class name, as the started Intent's component.
         */
        const val WEB = "com.ralsano.user.ui.activity.WebActivity"
    }

    @After
    fun tearDown() = closeAll()

    /**
     * Harness.login reads this user from the server and opens a session for it. The IM connect
     * uses the saved id and name, so that the logout and deletion tests can check that the
     * connection is dropped.
     */
    private fun signedInFreshUser(): String = freshUser().also {
        Harness.login(it)
        RongUtil.connect(UserUtil.getUserId(), UserUtil.getName(), null, null)
    }

    private fun imConnected() =
        RongIMClient.getInstance().currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED

    /**
     * This takes the latest dialog, so it must be the InputDialog opened by the previous tap. The
     * left button saves the typed text.
     */
    private fun edit(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.findViewById<EditText>(R.id.et_input_dialog_content).setText(text)
        tap(dialog.findViewById(R.id.tv_input_dialog_left))
    }

    @Test
    fun aForgottenPasswordIsResetWithAnSmsCode() {
        val phone = freshUser()
        val forget1 = open<Forget1Activity>(ARouterPath.ACTIVITY_FORGET1)
        forget1.type(R.id.et_forget1_mobile, phone)
        forget1.tap(R.id.tv_forget1_next)
        val forget2 = next() as Forget2Activity
        assertEquals(phone, forget2.text(R.id.et_forget2_mobile))
        forget2.tap(R.id.tv_forget2_code)
        // The code button shows a countdown ending in " s" once the code request is under way.
        // Only after that does lastSmsCode(phone) have a code to read.
        idle { forget2.text(R.id.tv_forget2_code).endsWith(" s") }
        forget2.type(R.id.et_forget2_new, "newpass1")
        // The two new passwords differ on purpose. The toast is read straight after the tap with
        // no wait, because the screen rejects the mismatch before any server call.
        forget2.type(R.id.et_forget2_again, "newpass2")
        forget2.type(R.id.et_forget2_code, Harness.server.lastSmsCode(phone))
        forget2.tap(R.id.tv_forget2_update)
        assertEquals(forget2.getString(R.string.new_again), toast())

        // Only the repeat field changes; the first new password and the code are kept.
        forget2.type(R.id.et_forget2_again, "newpass1")
        forget2.tap(R.id.tv_forget2_update)
        idle { forget2.isFinishing }
        assertEquals("密码重置成功", toast())
        assertTrue(server.checkPassword(phone, "newpass1"))

        val login = open<PwLoginActivity>(ARouterPath.ACTIVITY_PW_LOGIN)
        // logIn idles the looper past the screen's 1 s gap between login taps before tapping.
        login.logIn(phone, "newpass1")
        idle { login.isFinishing }
        // "ut" plus the phone is the IUID that freshUser gave this user.
        assertEquals("ut$phone", UserUtil.getUserId())
    }

    @Test
    fun changingThePasswordNeedsTheOldOne() {
        val phone = signedInFreshUser()
        val screen = open<UpdatePwActivity>(ARouterPath.ACTIVITY_UPDATEPW)
        screen.type(R.id.et_updatepw_old, "wrong111")
        screen.type(R.id.et_updatepw_new, "changed1")
        screen.type(R.id.et_updatepw_again, "changed1")
        screen.tap(R.id.tv_updatepw_update)
        // A wrong old password leaves the screen open and the stored password at the seed value.
        idle { toast() == "原密码错误" }
        assertFalse(screen.isFinishing)
        assertTrue(server.checkPassword(phone, "abc12345"))

        screen.type(R.id.et_updatepw_old, "abc12345")
        screen.tap(R.id.tv_updatepw_update)
        idle { screen.isFinishing }
        assertEquals("密码修改成功", toast())
        assertTrue(server.checkPassword(phone, "changed1"))
    }

    @Test
    fun theProfileIsEditedThroughTheInputDialogAndThePicturePicker() {
        val phone = signedInFreshUser()
        val info = open<UserInfoActivity>("/app/UserInfoActivity")
        // The screen fills in its fields only once the server's profile answer has arrived.
        idle { info.text(R.id.tv_userinfo_mobile) == phone }
        info.tap(R.id.rl_userinfo_nickname)
        assertEquals("测试${phone.takeLast(4)}", (ShadowDialog.getLatestDialog() as InputDialog)
            .findViewById<EditText>(R.id.et_input_dialog_content).text.toString())
        edit("新昵称")
        idle { info.text(R.id.tv_userinfo_nickname) == "新昵称" }
        assertEquals("新昵称", server.userByPhone(phone).getString("name"))

        info.tap(R.id.rl_userinfo_card)
        edit("12345")
        idle { toast() == "身份证号格式不正确" }
        assertEquals("", info.text(R.id.tv_userinfo_card))
        info.tap(R.id.rl_userinfo_card)
        // The screen keeps the lower-case x as typed, while the server holds the number with an
        // upper-case X.
        edit("11010119900101123x")
        idle { info.text(R.id.tv_userinfo_card) == "11010119900101123x" }
        assertEquals("11010119900101123X", server.userByPhone(phone).getString("idnumber"))

        val oldAvatar = server.userByPhone(phone).getString("the_img")
        info.tap(R.id.rl_userinfo_avatar)
        // The picker is started for a result; the test checks its request code and then answers
        // that same Intent.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        // The 64 bytes 0..63 stand in for the picture; the upload is later compared with them byte
        // for byte.
        val image = File(info.cacheDir, "avatar.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        idle { server.userByPhone(phone).getString("the_img") != oldAvatar }
        // The server stores the picture as "upload/<name>"; the bare name is the key in uploads().
        val avatar = server.userByPhone(phone).getString("the_img").removePrefix("upload/")
        assertArrayEquals(image.readBytes(), server.uploads()[avatar]!!.bytes)
    }

    @Test
    fun theSettingsLinksOpenTermsPrivacyAndNotices() {
        Harness.login()
        val setting = open<SettingActivity>("/app/SettingActivity")
        setting.tap(R.id.tv_setting_service)
        // nextStarted takes this Intent off the list, so the next check sees the privacy link's
        // Intent.
        Harness.nextStarted()!!.let {
            assertEquals(WEB, it.component!!.className)
            assertTrue(it.getStringExtra("url")!!.endsWith("/index/gethtml?IUID=terms_service"))
        }
        setting.tap(R.id.tv_setting_policy)
        assertTrue(Harness.nextStarted()!!.getStringExtra("url")!!.endsWith("/index/gethtml?IUID=user_private"))
        // JumpAround is called again on each turn of the wait until some screen has been started.
        // peek leaves that Intent on the list for the checks below.
        idle {
            setting.JumpAround("门诊")
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
        }
        Harness.nextStarted()!!.let {
            assertEquals(3, it.getIntExtra("type", 0))
            assertEquals("节假日门诊安排", it.getStringExtra("title"))
            assertEquals(server.find("bulletins", "n1").getString("the_note"), it.getStringExtra("content"))
        }
    }

    @Test
    fun loggingOutEndsTheSessionAndAboutOpens() {
        // The receiver is registered with the bus only once per JVM but subscribed in every test,
        // and its count carries over between tests, so the count is read before and compared
        // after.
        RefreshReceiver.listen()
        val refreshes = RefreshReceiver.posts
        signedInFreshUser()
        val token = UserUtil.getToken()
        val setting = open<SettingActivity>("/app/SettingActivity")
        setting.tap(R.id.tv_setting_about)
        val about = next() as AboutActivity
        assertEquals(about.getString(R.string.about_text), about.text(R.id.tv_about_text))

        setting.tap(R.id.tv_setting_logout)
        answer("取消")
        // The looper runs the full 300 ms, because nothing is expected to happen after a cancel.
        Harness.idleUntil(300) { false }
        assertTrue(UserUtil.isLogin())
        setting.tap(R.id.tv_setting_logout)
        answer("确定")
        idle { setting.isFinishing }
        assertFalse(UserUtil.isLogin())
        // The saved token no longer finds a user on the server, so the session really ended there.
        assertNull(sessionUser(token))
        assertFalse(imConnected())
        // Logging out posts "RefreshData" exactly once.
        assertEquals(refreshes + 1, RefreshReceiver.posts)
    }

    @Test
    fun anAccountIsDeletedOnlyWithTheBoxTicked() {
        val phone = signedInFreshUser()
        val screen = open<CancelAccountActivity>("/app/CancelAccountActivity")
        screen.tap(R.id.tv_accounts)
        assertEquals("请先阅读并同意《注销须知》", toast())
        // An unticked box gives only the toast; no confirm dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())

        screen.findViewById<CheckBox>(R.id.ck_switch_accounts).isChecked = true
        screen.tap(R.id.tv_accounts)
        answer("确定")
        idle { screen.isFinishing }
        assertEquals("账号已注销", toast())
        assertFalse(UserUtil.isLogin())
        assertFalse(imConnected())
        // The user is gone from the server, so logging in again with the same phone and password
        // gets the not-registered toast.
        assertNull(server.userByPhone(phone))

        val login = open<PwLoginActivity>(ARouterPath.ACTIVITY_PW_LOGIN)
        login.logIn(phone, "abc12345")
        idle { toast() == "该手机号未注册" }
        assertFalse(UserUtil.isLogin())
    }

    @Test
    fun feedbackIsStoredForTheUser() {
        val phone = signedInFreshUser()
        val screen = open<FeedbackActivity>("/app/FeedbackActivity")
        screen.tap(R.id.tv_feedback_submit)
        // An empty submit is refused with the hint text as a toast.
        assertEquals(screen.getString(R.string.feedback_hint), toast())

        screen.type(R.id.et_feedback_content, "希望增加夜间模式")
        screen.type(R.id.et_feedback_mobile, phone)
        screen.tap(R.id.tv_feedback_submit)
        idle { screen.isFinishing }
        assertEquals("提交成功，感谢您的反馈", toast())
        // single() fails unless exactly one stored note carries this user's IUID.
        val note = server.where("feedback") { it.getString("userid") == "ut$phone" }.single()
        assertEquals("希望增加夜间模式", note.getString("note"))
        assertEquals(phone, note.getString("phone"))
    }
}
