/*
 * Tests of MainActivity's fifth, personal tab. Logged out, the tab shows the login entry, a
 * protected entry routes to the login screen with its target path, and settings open without a
 * login. Logged in, it shows the user's name, phone, balance and counts taken from the server
 * state, and each entry starts its own screen. After a logout in settings and a return to the main
 * screen, the tab shows no user. mineTab opens a fresh MainActivity through MainScreens and taps
 * the tab; close() tears the controllers down after each test.
 */
package com.ralsano.user.main

import android.view.View
import android.widget.TextView
import com.ralsano.user.Harness
import com.ralsano.user.Harness.nextStarted
import com.ralsano.user.R
import com.ralsano.user.account.answer
import com.ralsano.user.ui.activity.MainActivity
import com.ralsano.user.ui.activity.SettingActivity
import com.ralsano.user.ui.fragment.MainTab5Fragment
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    private val st get() = Harness.server.state()
    private val screens = MainScreens()

    @After
    fun close() = screens.closeAll()

    private fun mineTab(): Pair<MainActivity, View> {
        val a = screens.open()
        tap(a.findViewById(R.id.ll_main_tab5))
        return a to (a.shownTab() as MainTab5Fragment).requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun loggedOutShowsTheLoginEntryAndEntriesAskForALogin() {
        UserUtil.logout()
        val (_, v) = mineTab()
        assertEquals("登录 / 注册", v.text(R.id.tv_tab5_name))
        tap(v.findViewById(R.id.ll_tab5_order))
        val login = nextStarted()!!
        assertEquals("com.ralsano.user.ui.activity.PwLoginActivity", login.component!!.className)
        // The login request carries the route to open after logging in.
        assertEquals("/app/OrderActivity", login.getStringExtra("path"))
        tap(v.findViewById(R.id.tv_tab5_setting))
        // Settings need no login, so the tap starts the settings screen itself.
        assertEquals("com.ralsano.user.ui.activity.SettingActivity", nextStarted()!!.component!!.className)
    }

    @Test
    fun loggedInShowsTheUserAndCountsAndEachEntryOpensItsScreen() {
        val user = Harness.login()
        val uid = user.getString("IUID")
        val (_, v) = mineTab()
        // Waits until the name is filled and the prescription label has left its default text,
        // meaning the counts have loaded.
        assertTrue(Harness.idleUntil { v.text(R.id.tv_tab5_name) == user.getString("name") && v.text(R.id.tv_tab5_prescription) != "我的处方" })
        assertTrue(Harness.idleUntil { v.text(R.id.tv_tab5_phone) == user.getString("phone") })
        // The balance is shown below a label, formatted by Util.getFormartPrice.
        assertEquals("余额\n" + Util.getFormartPrice(user.getDoubleValue("balance_money")), v.text(R.id.tv_tab5_balance))
        val favs = st.where("favs") { it.getString("userid") == uid }
        // Favs of type "医生" count as follows; all others count as favorites.
        assertEquals("收藏\n" + favs.count { it.getString("type") != "医生" }, v.text(R.id.tv_tab5_favorite))
        assertEquals("关注\n" + favs.count { it.getString("type") == "医生" }, v.text(R.id.tv_tab5_follow))
        // Question and prescription counts are the user's records in the server state.
        assertEquals("我的问诊（${st.of("asks", uid).size}）", v.text(R.id.tv_tab5_inquiry))
        assertEquals("我的处方（${st.of("prescriptions", uid).size}）", v.text(R.id.tv_tab5_prescription))

        val entries = mapOf(
            R.id.ll_tab5_user to "UserInfoActivity", R.id.tv_tab5_setting to "SettingActivity",
            R.id.tv_tab5_balance to "BalanceActivity", R.id.tv_tab5_coupon to "CouponActivity",
            R.id.tv_tab5_favorite to "FavoriteActivity", R.id.tv_tab5_follow to "FollowActivity",
            R.id.ll_tab5_order to "OrderActivity", R.id.tv_tab5_inquiry to "InquiryActivity",
            R.id.tv_tab5_prescription to "PrescriptionActivity", R.id.tv_tab5_reservation to "ReservationActivity",
            R.id.tv_tab5_notes to "NotesActivity", R.id.tv_tab5_invitation to "InvitationActivity",
            R.id.tv_tab5_address to "AddressActivity", R.id.tv_tab5_news to "NewsActivity", R.id.tv_tab5_feedback to "FeedbackActivity")
        // mapOf keeps insertion order, so the started screens line up with entries.values; an
        // entry that starts nothing yields null.
        val opened = entries.map { (id, _) ->
            tap(v.findViewById(id))
            nextStarted()?.component?.className?.substringAfterLast('.')
        }
        assertEquals(entries.values.toList(), opened)
    }

    @Test
    fun afterALogoutInTheSettingsTheTabShowsNoUser() {
        val user = Harness.login()
        val (a, v) = mineTab()
        assertTrue(Harness.idleUntil { v.text(R.id.tv_tab5_name) == user.getString("name") })
        tap(v.findViewById(R.id.tv_tab5_setting))
        val setting = Harness.started() as SettingActivity
        tap(setting.findViewById(R.id.tv_setting_logout))
        // Confirms the logout dialog.
        answer("确定")
        assertTrue(Harness.idleUntil { setting.isFinishing })
        Harness.settle()
        screens.last().pause().resume() // the main screen is in front again
        // Back in front, the tab shows the logged-out label and an empty phone.
        assertEquals("登录 / 注册", v.text(R.id.tv_tab5_name))
        assertEquals("", v.text(R.id.tv_tab5_phone))
        // The logout leaves the personal tab showing.
        assertTrue(a.shownTab() is MainTab5Fragment)
    }
}
