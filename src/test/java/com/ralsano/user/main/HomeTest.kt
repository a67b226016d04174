/*
 * Robolectric tests of MainActivity and its tabs. They cover tab switching and the login gate on
 * the message tab, the version check dialog, and the socket login with its heartbeat loop. They
 * also cover the IM connection at start and after a login, the home feed, the shortcut row and the
 * followed-doctors feed. Each test opens the activity through MainScreens, whose controllers
 * close() tears down after every test. Expected values are read from the harness server state;
 * tests that edit the version settings, news or favs restore them afterwards.
 */
package com.ralsano.user.main

import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.Harness
import com.ralsano.user.chat.Peer
import com.ralsano.user.Harness.layOut
import com.ralsano.user.Harness.nextStarted
import com.ralsano.user.R
import com.ralsano.user.adapter.HomeItemsAdapter
import com.ralsano.user.adapter.NewsAdapter
import com.ralsano.user.adapter.provider.RecommendDoctorAdapter
import com.ralsano.user.ui.activity.MainActivity
import com.ralsano.user.ui.activity.WebActivity
import com.ralsano.user.ui.fragment.HomeItemsListFragment
import com.ralsano.user.ui.fragment.MainNewTab1Fragment
import com.ralsano.user.ui.fragment.MainTab1Fragment
import com.ralsano.user.ui.fragment.MainTab2Fragment
import com.ralsano.user.ui.fragment.MainTab3Fragment
import com.ralsano.user.ui.fragment.MainTab5Fragment
import com.ralsano.user.ui.fragment.MainTab6Fragment
import com.ralsano.user.ui.fragment.MessageFragment
import com.ralsano.user.util.RongUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.view.TipView
import io.rong.imlib.RongIMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val st get() = Harness.server.state()
    /**
     * JUnit builds a new instance per test, so each test gets its own list of controllers.
     */
    private val screens = MainScreens()

    @After
    fun close() = screens.closeAll()

    /**
     * The home tab's own child fragments; the cast fails if another tab is showing.
     */
    private fun home(a: com.ralsano.user.ui.activity.MainActivity) =
        (a.shownTab() as MainNewTab1Fragment).childFragmentManager.fragments

    @Test
    fun mainOpensOnHomeAndEachTabShowsItsScreen() {
        // Starts logged out so that the message tab takes the login path.
        UserUtil.logout()
        val a = screens.open()
        assertTrue(a.shownTab() is MainNewTab1Fragment)
        assertTrue(a.findViewById<View>(R.id.iv_main_tab1).isSelected)
        tap(a.findViewById(R.id.ll_main_tab2))
        assertTrue(a.shownTab() is MainTab2Fragment)
        tap(a.findViewById(R.id.ll_main_tab3))
        assertTrue(a.shownTab() is MainTab3Fragment)
        tap(a.findViewById(R.id.ll_main_tab5))
        assertTrue(a.shownTab() is MainTab5Fragment)
        assertTrue(a.findViewById<View>(R.id.tv_main_tab5).isSelected)
        tap(a.findViewById(R.id.ll_main_tab4))
        assertEquals("com.ralsano.user.ui.activity.PwLoginActivity", nextStarted()!!.component!!.className)
        // logged out, the message tab opens the login and the tab shown stays; once logged in it opens
        assertTrue(a.shownTab() is MainTab5Fragment)
        assertTrue(a.findViewById<View>(R.id.tv_main_tab5).isSelected)
        // After the login, the same tap on the message tab shows the message fragment.
        Harness.login()
        tap(a.findViewById(R.id.ll_main_tab4))
        assertTrue(a.shownTab() is MessageFragment)
        tap(a.findViewById(R.id.ll_main_tab1))
        assertTrue(a.shownTab() is MainNewTab1Fragment)
    }

    /** The heartbeat loops the screen has queued on the main looper. */
    private fun MainActivity.heartbeats(): Int {
        // Reflection reads the activity's private heartbeat runnable so that queued messages can
        // be matched to it by identity.
        val beat = MainActivity::class.java.getDeclaredField("heartBeatRunnable").apply { isAccessible = true }.get(this)
        // The head of the main looper's private linked list of pending messages.
        val head = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }.get(Looper.getMainLooper().queue)
        val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        // Walks the list through each message's next field until null, counting messages whose
        // callback is that exact runnable.
        return generateSequence(head as Message?) { next.get(it) as Message? }.count { it.callback === beat }
    }

    /** A doctor's chat to the user is relayed (no "-1" answer) only while the app's socket is logged in as that user. */
    private fun Peer.reaches(userId: String): Boolean {
        // Clears earlier replies so that the poll sees only the answer to this message.
        received.clear()
        say(userId, "在吗")
        // A null poll after 300 ms also counts as reached; only an explicit "-1" answer means
        // refused.
        return received.poll(300, TimeUnit.MILLISECONDS)?.getString("res") != "-1"
    }

    @Test
    fun versionCheckAndSocketLogin() {
        val user = Harness.login()
        // A second socket client logs in, and "1" is its success answer.
        val probe = Peer("du01")
        assertEquals("1", probe.login!!.getString("res"))
        // Before the main screen opens, the app's socket is not logged in as the user, so the
        // probe is refused.
        assertFalse(probe.reaches(user.getString("IUID")))
        val main = screens.open()
        assertTrue(Harness.idleUntil { probe.reaches(user.getString("IUID")) })
        // No update dialog has been shown at this point.
        assertNull(ShadowDialog.getLatestDialog())
        // the socket's login answered "1" again (a login posts RefreshData) still leaves one heartbeat loop
        assertTrue(Harness.idleUntil { main.heartbeats() == 1 })
        BusUtils.post("RefreshData")
        // idleUntil(1000) returning false means the count never went above one within that second.
        assertFalse(Harness.idleUntil(1000) { main.heartbeats() > 1 })
        // Closes the screens so that the next open runs the version check again with the edited
        // settings.
        screens.closeAll()

        val version = st.settings().getJSONObject("version")
        // A snapshot of the version map, put back in finally.
        val saved = JSONObject(version.innerMap.toMap())
        try {
            // A higher version_code makes the opened screen show the update dialog with the_note
            // as its message.
            version.putAll(mapOf("version_code" to 2, "version_name" to "1.1.0", "the_note" to "修复已知问题", "down_url" to "http://127.0.0.1/app.apk"))
            screens.open()
            assertTrue(Harness.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("修复已知问题", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            // The positive button starts a view of down_url.
            tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
            assertEquals("http://127.0.0.1/app.apk", nextStarted()!!.dataString)
        } finally {
            // Restores the version settings and closes the probe even if an assertion failed.
            version.clear()
            version.putAll(saved)
            probe.close()
        }
    }

    @Test
    fun imConnectsForTheSignedInUserAtStartAndAfterALogin() {
        UserUtil.logout()
        // Clears both the app login and the IM session, so no connection is left over.
        RongIMClient.getInstance().logout()
        screens.open()
        assertFalse(RongUtil.isConnected())
        val user = Harness.login("13800000002")
        // Pausing and resuming the existing screen makes it connect IM for the user who just
        // logged in.
        screens.last().pause().resume()
        assertTrue(RongUtil.isConnected())
        assertEquals(user.getString("IUID"), RongIMClient.getInstance().currentUserId)
        screens.closeAll()
        // Drops the IM session again, so the next open must connect at start-up.
        RongIMClient.getInstance().logout()
        screens.open()
        assertTrue(RongUtil.isConnected())
        assertEquals(user.getString("IUID"), RongIMClient.getInstance().currentUserId)
    }

    @Test
    fun homeFeedShowsTheServersDataAndOpensItems() {
        val a = screens.open()
        val tab1 = home(a).filterIsInstance<MainTab1Fragment>().single()
        val v = tab1.requireView()
        // Only banners of type "0" go to the home pager.
        val banners = st.where("banners") { it.getString("the_type") == "0" }.size
        val pager = (v.findViewById<ViewGroup>(R.id.banner_tab1_images).getChildAt(0) as ViewPager)
        // The pager holds two pages more than there are banners; 3 banners give 5 pages.
        assertTrue(Harness.idleUntil { pager.adapter?.count == banners + 2 })

        // The notice shown is the newest non-hidden bulletin by the_time; !! fails if there is
        // none.
        val notice = st.where("bulletins") { !it.getBooleanValue("hidden") }.maxByOrNull { it.getLongValue("the_time") }!!
        val tip = v.findViewById<TipView>(R.id.tv_tab1_notices)
        assertTrue(Harness.idleUntil { tip.text.toString() == notice.getString("title") })
        tap(tip)
        val web = Harness.started() as WebActivity
        assertEquals(notice.getString("title"), web.findViewById<TextView>(R.id.tv_notice_web_title).text.toString())
        // The web screen loads the bulletin note as data, not as a URL.
        assertEquals(notice.getString("the_note"), shadowOf(web.findViewById<WebView>(R.id.wv_web_view)).lastLoadDataWithBaseURL.data)

        val doctors = v.findViewById<RecyclerView>(R.id.rv_tab1_list3)
        assertTrue(Harness.idleUntil { (doctors.adapter?.itemCount ?: 0) > 0 })
        val names = st.all("doctors").map { it.getString("name") }
        // Every recommended doctor must be a doctor in the server state.
        assertTrue((doctors.adapter as RecommendDoctorAdapter).data.all { it.name in names })

        val tabs = v.findViewById<ViewGroup>(R.id.home_item_tab)
        assertTrue(Harness.idleUntil { tabs.tabTitles().size > 1 })
        // A fixed first tab, followed by the server's home classes in their order.
        assertEquals(listOf("热门") + st.all("homeClasses").map { it.getString("name") }, tabs.tabTitles())

        // the pages are the tab's own children, not the activity's
        val hot = tab1.childFragmentManager.fragments.filterIsInstance<HomeItemsListFragment>().first { it.theClass == "" }
        val rv = hot.requireView().findViewById<RecyclerView>(R.id.rv_tab2_list)
        val adapter = rv.adapter as HomeItemsAdapter
        // The first page holds 10 items.
        assertTrue(Harness.idleUntil { adapter.data.size == 10 })
        // Products, non-private diaries and news together make up everything the feed can hold.
        val total = st.all("products").size + st.where("diaries") { it.getIntValue("private_flag") == 0 }.size + st.all("news").size
        // The list returned here must still be empty after the second page has loaded.
        val overruns = Harness.overruns(rv)
        Harness.pullUp(hot.requireView().findViewById(R.id.rv_goodlist_refresh), rv)
        // After the pull-up a second page is appended, capped by the total; with a total of 14 the
        // list ends at 14.
        assertTrue(Harness.idleUntil { adapter.data.size == minOf(20, total) })
        assertEquals(listOf<String>(), overruns)
        // Ids must be unique, so no item appears on both pages.
        assertEquals(adapter.data.size, adapter.data.map { it.id }.toSet().size)

        layOut(rv)
        val news = adapter.data.indexOfFirst { it.type == "news" }
        // Scrolls the first news item into view and lays the list out again, so that its view
        // holder exists.
        rv.scrollToPosition(news)
        layOut(rv)
        rv.findViewHolderForAdapterPosition(news)!!.itemView.findViewById<View>(R.id.ll_home_item).performClick()
        val article = nextStarted()!!
        assertEquals(adapter.data[news].id, article.getStringExtra("iuid"))
        // News opened from the home feed carries type 4.
        assertEquals(4, article.getIntExtra("type", 0))
    }

    @Test
    fun homeShortcutsOpenTheirScreens() {
        Harness.login()
        val a = screens.open()
        val tab1 = home(a).filterIsInstance<MainTab1Fragment>().single()
        val list = tab1.requireView().findViewById<RecyclerView>(R.id.rv_tab1_list1)
        layOut(list)
        // The shortcut row has five children, matched in order against the screens expected below.
        assertEquals(5, list.childCount)
        val expected = listOf("ExpertActivity", "InterrogationActivity", "InterrogationActivity", "TollNoticesActivity", "AiActivity")
        expected.forEachIndexed { i, screen ->
            tap(list.getChildAt(i))
            val started = nextStarted()!!
            assertEquals("com.ralsano.user.ui.activity.$screen", started.component!!.className)
            // The second and third shortcuts both open InterrogationActivity; only the third one
            // sets isPrescription.
            assertEquals(i == 2, started.getBooleanExtra("isPrescription", false))
        }
        // 名医主页 "查看" opens the main doctor the server names
        Harness.settle()
        tap(tab1.requireView().findViewById(R.id.tv_tab1_note_more))
        val doctor = nextStarted()!!
        assertEquals("com.ralsano.user.ui.activity.DoctorActivity", doctor.component!!.className)
        // The screen opened is the first doctor with main_flag 1.
        assertEquals(st.where("doctors") { it.getIntValue("main_flag") == 1 }.first().getString("IUID"), doctor.getStringExtra("iuid"))
        val top = (a.shownTab() as MainNewTab1Fragment).requireView()
        tap(top.findViewById(R.id.tv_newtab1_ai))
        assertEquals("com.ralsano.user.ui.activity.AiActivity", nextStarted()!!.component!!.className)
        // The message icon switches tabs within the activity instead of starting a screen.
        tap(top.findViewById(R.id.iv_newtab1_messages))
        assertTrue(a.shownTab() is MessageFragment)
    }

    @Test
    fun followedFeedListsTheFollowedDoctorsArticles() {
        val user = Harness.login()
        val uid = user.getString("IUID")
        // A local function, so every call re-reads the current favs; "医生" favs are followed
        // doctors.
        fun followed() = st.where("favs") { it.getString("userid") == uid && it.getString("type") == "医生" }.map { it.getString("id") }
        // Titles of all news whose doctorid belongs to a followed doctor.
        fun expected() = st.where("news") { it.getString("doctorid") in followed() }.map { it.getString("the_title") }.toSet()
        val noDoctor = JSONObject(mapOf("IUID" to "nw-nodoctor", "the_title" to "无医生文章", "the_class" to "科普", "create_time" to 0L))
        st.all("news").add(noDoctor) // an article without a doctor does not empty the list
        val a = screens.open()
        val top = (a.shownTab() as MainNewTab1Fragment).requireView()
        val labels = top.findViewById<ViewGroup>(R.id.stl_newtab1_lable)
        assertEquals(listOf("推荐", "关注"), labels.tabTitles())
        // The second label shows the followed feed fragment.
        tap(labels.tab(1))
        val feed = home(a).filterIsInstance<MainTab6Fragment>().single()
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_tab6_list)
        val adapter = rv.adapter as NewsAdapter
        // Guards the seed: with no expected titles, the wait below would prove nothing.
        assertTrue(expected().isNotEmpty())
        assertTrue(Harness.idleUntil { adapter.data.map { it.theTitle }.toSet() == expected() })
        st.all("news").remove(noDoctor)

        // An article by a doctor the user does not follow yet.
        val other = st.all("news").first { it.getString("doctorid") != null && it.getString("doctorid") !in followed() }
        // nanoTime keeps the new fav IUID unique.
        st.all("favs").add(JSONObject(mapOf("IUID" to "fv-" + System.nanoTime(), "userid" to uid, "type" to "医生", "id" to other.getString("doctorid"))))
        // This bus event makes the feed reload, which then includes the newly followed doctor.
        BusUtils.post("addOrDeleteFav")
        assertTrue(Harness.idleUntil { adapter.data.any { it.theTitle == other.getString("the_title") } })
        // Removes the fav again so that later tests see the seeded favs.
        st.all("favs").removeIf { it.getString("userid") == uid && it.getString("id") == other.getString("doctorid") }

        layOut(rv)
        rv.getChildAt(0).performClick()
        val article = nextStarted()!!
        assertEquals(adapter.data[0].iUID, article.getStringExtra("iuid"))
        // Articles opened from the followed feed carry type 2.
        assertEquals(2, article.getIntExtra("type", 0))
    }
}
