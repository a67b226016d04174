/*
 * Robolectric tests cover finding a doctor: the expert pager with its followed tab, search with
 * its filter popups, the doctor page's tabs, following and unfollowing, and a request whose
 * coroutine scope is already cancelled. doctorsOf maps a department to the names of its doctors,
 * including those filed under any of its sub-departments. popup opens one filter popup and returns
 * its content so that rows inside it can be tapped. Each expectation is derived from the fake
 * server's state through st. Results are compared as sets where order is not under test and as
 * lists where it is.
 */
package com.ralsano.user.doctor

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.Harness.nextStarted
import com.ralsano.user.R
import com.ralsano.user.adapter.AnswerAdapter
import com.ralsano.user.adapter.ExpertAdapter
import com.ralsano.user.adapter.FollowAdapter
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.adapter.PopuLeftAdapter
import com.ralsano.user.adapter.PopuRightAdapter
import com.ralsano.user.adapter.Search2Adapter
import com.ralsano.user.adapter.ProductLeftAdapter
import com.ralsano.user.adapter.ProductRightAdapter
import com.ralsano.user.ui.activity.DoctorActivity
import com.ralsano.user.ui.activity.ExpertActivity
import com.ralsano.user.ui.activity.FollowActivity
import com.ralsano.user.ui.activity.Search2Activity
import com.ralsano.user.ui.fragment.ExpertFragment
import com.ralsano.user.http.httpRequest
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DoctorsTest {
    private val st get() = Harness.server.state()
    /**
     * Keeps doctors whose departid is the department itself or the IUID of any entry in that
     * department's depart2 array, so doctors of its sub-departments count too. Elements of depart2
     * are read as maps, and the result is a set of names, so duplicate names merge into one.
     */
    private fun doctorsOf(depart: String) = st.all("doctors").filter { d ->
        d.getString("departid") == depart || st.all("departs").any { it.getString("IUID") == depart &&
            it.getJSONArray("depart2").any { c -> (c as Map<*, *>)["IUID"] == d.getString("departid") } }
    }.map { it.getString("name") }.toSet()

    @Test
    fun expertsByDepartmentOpenTheDoctor() {
        val uid = Harness.login().getString("IUID")
        val a = Harness.open<ExpertActivity>(ARouter.getInstance().build("/app/ExpertActivity"))
        val pager = a.findViewById<ViewPager>(R.id.sv_expert_pages)
        val departs = st.all("departs")
        // The pager has one page more than there are departments, for the followed tab.
        assertTrue(Harness.idleUntil { pager.adapter?.count == departs.size + 1 })
        val adapter = pager.adapter as PageViewAdapter
        // The titles must be 关注 followed by each department name, in the order the server lists
        // the departments.
        assertEquals(listOf("关注") + departs.map { it.getString("name") }, (0 until adapter.count).map { adapter.getPageTitle(it).toString() })
        val followed = ((adapter.getItem(0) as ExpertFragment).requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list).adapter as ExpertAdapter).data
        // The followed doctors are this user's favs of type 医生, mapped through their id to doctor
        // names.
        val follows = st.where("favs") { it.getString("userid") == uid && it.getString("type") == "医生" }.map { st.find("doctors", it.getString("id")).getString("name") }
        // A non-empty fixture keeps the set comparison below from passing with two empty sets.
        assertTrue(follows.isNotEmpty())
        assertTrue(Harness.idleUntil { followed.map { it.name }.toSet() == follows.toSet() })
        // Page 2 is the second department, departs[1], because page 0 is the followed tab.
        pager.currentItem = 2
        val fragment = adapter.getItem(2) as ExpertFragment
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list)
        val experts = (rv.adapter as ExpertAdapter).data
        assertTrue(Harness.idleUntil { experts.isNotEmpty() })
        assertEquals(doctorsOf(departs[1].getString("IUID")), experts.map { it.name }.toSet())
        // Tapping the first expert must start the doctor page with that expert's iUID.
        rv.tapRow(0)
        val intent = nextStarted()!!
        assertEquals(DoctorActivity::class.java.name, intent.component!!.className)
        assertEquals(experts[0].iUID, intent.getStringExtra("iuid"))
    }

    /**
     * Taps a filter row and waits until the app's most recently opened popup window is showing,
     * then returns its content view; each filter step therefore starts by reopening its popup.
     */
    private fun popup(a: android.app.Activity, row: Int): android.view.View {
        a.findViewById<android.view.View>(row).tap()
        assertTrue(Harness.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true })
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    @Test
    fun searchDoctorsByNameDepartmentSortLevelAndPrice() {
        val a = Harness.open<Search2Activity>(ARouter.getInstance().build("/app/Search2Activity").withString("searchName", "王"))
        val found = (a.findViewById<RecyclerView>(R.id.rv_search2_list).adapter as Search2Adapter).data
        fun names() = found.map { it.name }
        assertTrue(Harness.idleUntil { found.isNotEmpty() })
        // Compared as a list, so the search must keep the state's order of the matching doctors.
        assertEquals(st.all("doctors").filter { it.getString("name").contains("王") }.map { it.getString("name") }, names())

        val pop = popup(a, R.id.rl_search2_item1)
        val left = pop.findViewById<RecyclerView>(R.id.rv_search2_left)
        val depart = pop.findViewById<RecyclerView>(R.id.rv_search2_right)
        // Choosing a left entry fills the right list with its sub-departments, which the next line
        // checks.
        left.tapRow((left.adapter as PopuLeftAdapter).data.indexOfFirst { it.name == "内科" })
        assertTrue(depart.adapter!!.itemCount > 0)
        val sub = (depart.adapter as PopuRightAdapter).data.first { it.name == "呼吸内科" }
        depart.tapRow((depart.adapter as PopuRightAdapter).data.indexOf(sub))
        // Every result must belong to the chosen sub-department, and the count must match the
        // state.
        assertTrue(Harness.idleUntil { found.isNotEmpty() && found.all { it.departid == sub.iUID } })
        assertEquals(st.where("doctors") { it.getString("departid") == sub.iUID }.size, found.size)

        // the countrywide entry sends no region, and is the entry highlighted when the popup opens again
        popup(a, R.id.rl_search2_item2).findViewById<RecyclerView>(R.id.rv_search2_right).tapRow(0)
        // With no region sent, every doctor comes back.
        assertTrue(Harness.idleUntil { found.size == st.all("doctors").size })
        // Reopening the popup gives a new content view, whose first left entry must still be
        // selected.
        assertTrue((popup(a, R.id.rl_search2_item2).findViewById<RecyclerView>(R.id.rv_search2_left).adapter as PopuLeftAdapter).data[0].isSelect)
        // If this window stayed open, the next popup call's wait could pass on it instead of on
        // the new popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()

        // The test expects sort row 3 to order by factPrice in ascending order.
        popup(a, R.id.rl_search2_item3).findViewById<RecyclerView>(R.id.rv_search2_sort).tapRow(3)
        assertTrue(Harness.idleUntil { found.size == st.all("doctors").size })
        // sortedBy is stable, so this equality holds exactly when the shown order is already
        // ascending.
        assertEquals(found.sortedBy { it.factPrice }, found.toList())
        // 咨询人数从多到少 is the server's default sort
        val asks = { id: String -> st.find("doctors", id).getIntValue("ask_num") + st.where("asks") { it.getString("doctorid") == id && it.getIntValue("pay_flag") == 1 }.size }
        popup(a, R.id.rl_search2_item3).findViewById<RecyclerView>(R.id.rv_search2_sort).tapRow(1)
        // zipWithNext checks neighbouring pairs, so the whole list must be in non-increasing
        // order.
        assertTrue(Harness.idleUntil { found.size == st.all("doctors").size && found.zipWithNext().all { (x, y) -> asks(x.iUID) >= asks(y.iUID) } })

        val screen = popup(a, R.id.rl_search2_item4)
        // Level row 1 and price row 2 are combined as filters and applied by the sure button.
        screen.findViewById<RecyclerView>(R.id.rv_search3_level).tapRow(1)
        screen.findViewById<RecyclerView>(R.id.rv_search3_price).tapRow(2)
        screen.findViewById<TextView>(R.id.tv_search3_sure).tap()
        val level = a.resources.getStringArray(R.array.popu_level)[1]
        // The test expects these rows to mean the level popu_level[1] and a fact_price from 50 to
        // 100, with both ends included.
        val expected = st.all("doctors").filter { it.getString("the_level") == level && it.getDoubleValue("fact_price") in 50.0..100.0 }
        assertTrue(Harness.idleUntil { names().toSet() == expected.map { it.getString("name") }.toSet() })
        // A non-empty expectation keeps the set comparison above from passing with nothing found.
        assertTrue(expected.isNotEmpty())
    }

    @Test
    fun doctorPageTabsShowTheServersData() {
        // the tabs subscribe to the doctor's data once the pager is laid out; as on a phone, the answer comes after that
        val a = synchronized(st) { Harness.open<DoctorActivity>(ARouter.getInstance().build("/app/DoctorActivity").withString("iuid", "d01")) }
        val d = st.find("doctors", "d01")
        assertTrue(Harness.idleUntil { a.findViewById<TextView>(R.id.tv_doctor_name).text == d.getString("name") })
        val pager = a.findViewById<ViewPager>(R.id.sv_doctor_detail)
        val pages = pager.adapter as PageViewAdapter
        val spec = pages.getItem(0).requireView().findViewById<TextView>(R.id.tv_doctor1_spec)
        assertTrue(Harness.idleUntil { spec.text.toString() == d.getString("the_spec") })
        pager.currentItem = 1
        // The condition is never true, so this only lets queued work run before the second tab's
        // view is read.
        Harness.idleUntil(300) { false }
        // A lambda, so each poll looks up the adapter again in case it is set or replaced after
        // loading.
        val answers = { (pages.getItem(1).requireView().findViewById<RecyclerView>(R.id.rv_doctor2_list).adapter as AnswerAdapter).data }
        val titles = st.where("news") { it.getString("doctorid") == "d01" }.map { it.getString("the_title") }
        // The titles must match the doctor's news in order.
        assertTrue(Harness.idleUntil { answers().map { it.the_title } == titles })
        pager.currentItem = 2
        val products = pages.getItem(2).requireView()
        // The products tab sets its adapters later, so the wait is on the adapter itself being
        // there.
        assertTrue(Harness.idleUntil { products.findViewById<RecyclerView>(R.id.rv_doctor3_left).adapter != null })
        val left = (products.findViewById<RecyclerView>(R.id.rv_doctor3_left).adapter as ProductLeftAdapter).data
        val right = (products.findViewById<RecyclerView>(R.id.rv_doctor3_right).adapter as ProductRightAdapter).data
        assertTrue(Harness.idleUntil { left.isNotEmpty() })
        val own = st.where("products") { it.getString("doctorid") == "d01" }
        // The left list needs one entry per distinct the_class among the doctor's products.
        assertEquals(own.map { it.getString("the_class") }.distinct().size, left.size)
        // Every item on the right must be one of d01's products, matched by IUID.
        assertTrue(right.isNotEmpty() && right.all { r -> own.any { it.getString("IUID") == r.id } })
    }

    @Test
    fun followADoctorAndListIt() {
        val user = Harness.login("13800000003").getString("IUID")
        val a = Harness.open<DoctorActivity>(ARouter.getInstance().build("/app/DoctorActivity").withString("iuid", "d03"))
        val label = a.findViewById<TextView>(R.id.tv_doctor_Fav)
        // This account starts without following d03, as this first wait requires.
        assertTrue(Harness.idleUntil { label.text == "+ 关注" })
        label.tap()
        assertTrue(Harness.idleUntil { label.text == "已关注" })
        // The fav is stored with the doctor's id and type 医生.
        assertTrue(st.of("favs", user).any { it.getString("id") == "d03" && it.getString("type") == "医生" })

        val f = Harness.open<FollowActivity>(ARouter.getInstance().build("/app/FollowActivity"))
        val rv = f.findViewById<RecyclerView>(R.id.rv_recyclieview_list)
        val rows = (rv.adapter as FollowAdapter).data
        assertTrue(Harness.idleUntil { rows.any { it.info?.getString("IUID") == "d03" } })
        // The row's operation button opens the doctor page for d03.
        rv.tapRow(rows.indexOfFirst { it.info?.getString("IUID") == "d03" }, R.id.btn_item_follow_operation)
        assertEquals("d03", nextStarted()!!.getStringExtra("iuid"))

        // The doctor screen opened first is still alive, so tapping its label again removes the
        // follow.
        label.tap()
        assertTrue(Harness.idleUntil { label.text == "+ 关注" })
        assertTrue(st.of("favs", user).none { it.getString("id") == "d03" })
    }

    @Test
    fun aRequestOfALeftScreenIsCancelledWithoutAnErrorToast() {
        Harness.login()
        // cancel() cancels the runBlocking scope's own job before the request starts, so
        // httpRequest runs in an already cancelled coroutine and runCatching captures the
        // resulting exception.
        val left = runCatching { runBlocking { cancel(); httpRequest(url = "/Doctors/getRegisteredAmountApp") } }
        // Gives any toast the failure might post time to appear before the check.
        Harness.idleUntil(300) { false }
        assertTrue(left.exceptionOrNull() is kotlin.coroutines.cancellation.CancellationException)
        // orEmpty covers the case where no toast was shown at all.
        assertFalse(Harness.toast().orEmpty().contains("cancel"))
    }
}
