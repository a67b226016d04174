/*
 * Covers hospital search by name with paging, search near the device location after only coarse
 * location is granted, and the hospital detail pages. tab and list find the search screen's list
 * fragment by mIndex: 0 is the name tab and 1 the near tab. tag keeps the names of rows this run
 * adds distinct, and those rows are removed in a finally block so later tests see only the seed.
 */
package com.ralsano.user.shop

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.model.Doctor
import com.ralsano.user.model.Product
import com.ralsano.user.model.SearchHospitalBean
import com.ralsano.user.ui.activity.HospitalActivity
import com.ralsano.user.ui.activity.HospitalDetailsActivity
import com.ralsano.user.ui.activity.SearchHospitalActivity
import com.ralsano.user.ui.fragment.BuyAmericanFragment
import com.ralsano.user.ui.fragment.DoctorLsitFragment
import com.ralsano.user.ui.fragment.HospitalIntroductionFragment
import com.ralsano.user.ui.fragment.SearchHospitalListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HospitalTest {
    private val st get() = Harness.server.state()
    /**
     * The last seven digits of nanoTime, used in the IUIDs and names of the added rows.
     */
    private val tag = System.nanoTime().toString().takeLast(7)
    private fun tab(act: SearchHospitalActivity, i: Int) =
        act.supportFragmentManager.fragments.filterIsInstance<SearchHospitalListFragment>().first { it.mIndex == i }
    private fun list(act: SearchHospitalActivity, i: Int) = tab(act, i).requireView()

    @Test
    fun hospitalsAreSearchedByNameAndNearTheLocation() {
        val act = Harness.open<SearchHospitalActivity>(ARouter.getInstance().build("/app/SearchHospitalActivity"))
        val first = list(act, 0)
        await("hospitals") { first.items<SearchHospitalBean>(R.id.rv_srarchhospital_list).isNotEmpty() }
        // With no query, the first tab lists every hospital in server order.
        assertEquals(st.all("hospitals").map { it.getString("company") }, first.items<SearchHospitalBean>(R.id.rv_srarchhospital_list).map { it.company })
        // The search runs on the keyboard's search action rather than a button.
        fun search(name: String) = act.findViewById<EditText>(R.id.searchhospital_search).apply { setText(name) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        // more than a page (13) of matches: the next page keeps to the name
        val extra = (1..14).map { i -> JSONObject(st.find("hospitals", "h1").innerMap.toMap()).apply { put("IUID", "hx$i-$tag"); put("company", "测试医院$tag-$i") } }
        st.all("hospitals").addAll(extra)
        try {
            search("测试医院$tag")
            await("first page") { first.items<SearchHospitalBean>(R.id.rv_srarchhospital_list).size == 13 }
            Harness.pullUp(first.findViewById(R.id.rv_srarchhospital_refresh), first.rv(R.id.rv_srarchhospital_list))
            Harness.settle()
            // After the pull-up all 14 are listed in order, so page two kept to the name.
            assertEquals(extra.map { it.getString("company") }, first.items<SearchHospitalBean>(R.id.rv_srarchhospital_list).map { it.company })
        } finally {
            // The rows are removed even if an assertion fails.
            st.all("hospitals").removeAll(extra)
        }
        // a new search starts again at page 1
        search("皮肤")
        // Only the one match is listed, so the new search replaced the earlier pages instead of
        // adding to them.
        await("by name") { first.items<SearchHospitalBean>(R.id.rv_srarchhospital_list).map { it.company } == listOf("示例皮肤专科医院") }

        first.clickRow(R.id.rv_srarchhospital_list, 0)
        val details = Harness.started() as HospitalDetailsActivity
        // The detail screen receives the tapped hospital's IUID.
        assertEquals(st.where("hospitals") { it.getString("company") == "示例皮肤专科医院" }[0].getString("IUID"), details.IUID)

        // the user grants approximate location only
        act.findViewById<ViewPager>(R.id.searchhospital_pages).currentItem = 1
        // A condition that is never true just idles for 200 ms, letting the page change and the
        // permission request happen.
        Harness.idleUntil(200) { false }
        // The permission request the screen made when the near tab was shown.
        val ask = shadowOf(act).lastRequestedPermission
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Only coarse location is granted, and any other requested permission is denied.
        act.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, ask.requestedPermissions.map {
            if (it == Manifest.permission.ACCESS_COARSE_LOCATION) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
        val near = list(act, 1)
        // no fix yet: the hospitals come without a distance; the next search has one
        await("without a fix") { near.items<SearchHospitalBean>(R.id.rv_srarchhospital_list).size == st.all("hospitals").size }
        // A network fix, so the next search has a location.
        shadowOf(lm).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 31.2; longitude = 121.4; time = System.currentTimeMillis() })
        // only the near tab takes this search: requests the tabs make at once share ParamsBuilder's one
        // map, so one tab's query can go out with another's tab and location
        tab(act, 1).onBusCome("医院")
        await("nearest first") { near.items<SearchHospitalBean>(R.id.rv_srarchhospital_list).size == st.all("hospitals").size }
        // With a location, the nearest hospital comes first.
        assertEquals("示例康复医院", near.items<SearchHospitalBean>(R.id.rv_srarchhospital_list)[0].company)
    }

    @Test
    fun theHospitalPageShowsItsProductsDoctorsAndIntroduction() {
        val h = st.find("hospitals", "h1")
        val act = Harness.open<HospitalDetailsActivity>(ARouter.getInstance().build("/app/HospitalDetailsActivity").withString("IUID", "h1"))
        await("hospital") { text(act.findViewById(R.id.tv_company)) == h.getString("company") }
        assertEquals(h.getString("address"), text(act.findViewById(R.id.tv_hospital_address)))
        val frags = act.supportFragmentManager.fragments
        // Product order is not checked, so both sides are sorted.
        val products = frags.filterIsInstance<BuyAmericanFragment>().single().requireView()
        assertEquals(st.where("products") { it.getString("hospitalid") == "h1" }.map { it.getString("name") }.sorted(),
            products.items<Product>(R.id.rv_tab2_list).map { it.name }.sorted())
        act.findViewById<ViewPager>(R.id.hospitaldetails_pages).currentItem = 1
        // Lets the pager create the doctors page before its fragment is looked up.
        Harness.idleUntil(200) { false }
        val doctors = act.supportFragmentManager.fragments.filterIsInstance<DoctorLsitFragment>().single().requireView()
        assertEquals(st.where("doctors") { it.getString("hospitalid") == "h1" }.size, doctors.items<Doctor>(R.id.rv_doctor_list).size)
        act.findViewById<ViewPager>(R.id.hospitaldetails_pages).currentItem = 2
        Harness.idleUntil(200) { false }
        val intro = act.supportFragmentManager.fragments.filterIsInstance<HospitalIntroductionFragment>().single().requireView()
        // The introduction page shows the hospital's the_note field.
        assertEquals(h.getString("the_note"), text(intro.findViewById(R.id.tv_introduction)))

        // Opened with no extras, this screen shows the default hospital title.
        val plain = Harness.open<HospitalActivity>(ARouter.getInstance().build("/app/HospitalActivity"))
        assertEquals(plain.getString(R.string.hospital_title), text(plain.findViewById(R.id.tv_status_title)))
    }
}
