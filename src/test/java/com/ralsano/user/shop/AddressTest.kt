/*
 * Drives the address screens under Robolectric and checks each step against the rows the test
 * server holds. The first test adds, edits and deletes an address, waiting on the server first and
 * then on the list after each action. The second picks a region level by level in the area dialog.
 * The third opens the list in pick mode and checks the address it hands back. `st` reads the
 * server state afresh on every use, so lambdas built on it can be polled.
 */
package com.ralsano.user.shop

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.model.Address
import com.ralsano.user.ui.activity.AddressActivity
import com.ralsano.user.ui.activity.EditAddressActivity
import com.ralsano.user.view.AddressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    /**
     * A getter, so each use asks Harness.server for its current state instead of holding one
     * snapshot.
     */
    private val st get() = Harness.server.state()

    /**
     * Fills every field of the edit form with fixed values plus the given name, then taps save.
     * The region is written straight into its TextView as three space-separated parts, without the
     * dialog; the save test expects these parts back as separate fields.
     */
    private fun fill(edit: EditAddressActivity, name: String) {
        edit.findViewById<EditText>(R.id.et_edit_name).setText(name)
        edit.findViewById<EditText>(R.id.et_edit_mobile).setText("13912345678")
        edit.findViewById<TextView>(R.id.tv_edit_region).text = "广东省 深圳市 南山区"
        edit.findViewById<EditText>(R.id.et_edit_detail).setText("科技园2号")
        edit.findViewById<View>(R.id.tv_edit_save).tap()
    }

    @Test
    fun addressesAreAddedEditedAndDeleted() {
        val uid = Harness.login("13800000002").getString("IUID")
        // Sorted names of this user's addresses on the server. It is re-read on each call so it
        // can sit inside a wait.
        val mine = { st.of("addresses", uid).map { it.getString("name") }.sorted() }
        val act = Harness.open<AddressActivity>(ARouter.getInstance().build("/app/AddressActivity"))
        val v = act.window.decorView
        // The list loads asynchronously, so the test waits for the server's row count before it
        // compares names.
        Harness.idleUntil(3000) { v.items<Address>(R.id.rv_address_list).size == mine().size }
        assertEquals(mine(), v.items<Address>(R.id.rv_address_list).map { it.name }.sorted())

        act.findViewById<View>(R.id.tv_address_bt).tap()
        val add = Harness.started() as EditAddressActivity
        fill(add, "新地址甲")
        // These are two waits because the server row appears before the activity finishes, which
        // only happens once the save answer is back.
        await("saved") { "新地址甲" in mine() }
        await("closed on the answer") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        val saved = st.of("addresses", uid).first { it.getString("name") == "新地址甲" }
        // The region text "A B C" and the detail text are stored as four separate fields:
        // province, city, zone and the_add.
        assertEquals(listOf("广东省", "深圳市", "南山区", "科技园2号"), listOf("province", "city", "zone", "the_add").map { saved.getString(it) })
        // Robolectric does not pass the edit screen's result back by itself, so RESULT_OK is
        // handed to the list activity to make it reload. It uses the recorded start intent, or the
        // edit activity's own intent if none was recorded.
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult?.intent ?: add.intent, Activity.RESULT_OK, null)
        await("list reloaded") { v.items<Address>(R.id.rv_address_list).any { it.name == "新地址甲" } }

        // The row is found by name and reused for both edit and delete, so no list order is
        // assumed.
        val row = v.items<Address>(R.id.rv_address_list).indexOfFirst { it.name == "新地址甲" }
        v.tapChild(R.id.rv_address_list, row, R.id.iv_item_address_edit)
        val edit = Harness.started() as EditAddressActivity
        // The edit screen loads the address asynchronously. Filling the form before it arrives
        // could have the load overwrite the new name.
        await("address loaded") { edit.findViewById<EditText>(R.id.et_edit_name).text.toString() == "新地址甲" }
        fill(edit, "新地址乙")
        // The lookup is by IUID because the name has changed.
        await("edited") { st.find("addresses", saved.getString("IUID")).getString("name") == "新地址乙" }

        // Deletion is the status-bar right button, then the row's edit icon, then the bottom
        // button. Only the outcome is asserted: the server row is gone.
        act.findViewById<View>(R.id.tv_statusbar_right).tap()
        v.tapChild(R.id.rv_address_list, row, R.id.iv_item_address_edit)
        act.findViewById<View>(R.id.tv_address_bt).tap()
        await("deleted") { st.find("addresses", saved.getString("IUID")) == null }
        // The list drops the row only after the server has removed it.
        await("list follows") { v.items<Address>(R.id.rv_address_list).none { it.iUID == saved.getString("IUID") } }
    }

    @Test
    fun theRegionIsPickedLevelByLevelInTheAreaDialog() {
        val edit = Harness.open<EditAddressActivity>(ARouter.getInstance().build("/app/EditAddressActivity"))
        edit.findViewById<View>(R.id.tv_edit_region).tap()
        val dialog = ShadowDialog.getLatestDialog() as AddressDialog
        // Even with the caller's listener set, picking must still fill the field and close the
        // dialog.
        dialog.setOnDismissListener { } // a caller's own dismiss listener
        val root = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The area list is the last child of the dialog's root layout.
        val areas = root.getChildAt(root.childCount - 1) as ListView
        // Each click on position 0 picks the first entry of the current level: province, then
        // city, then district. The three names end up joined by spaces.
        repeat(3) { areas.performItemClick(null, 0, 0L) }
        assertEquals("北京市 北京市 东城区", text(edit.findViewById(R.id.tv_edit_region)))
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun anAddressIsPickedForAnOrder() {
        val uid = Harness.login().getString("IUID")
        // The "select" extra puts the list in pick mode, where a row click returns the address
        // instead of editing it.
        val act = Harness.open<AddressActivity>(ARouter.getInstance().build("/app/AddressActivity").withBoolean("select", true))
        val v = act.window.decorView
        await("addresses") { v.items<Address>(R.id.rv_address_list).isNotEmpty() }
        v.clickRow(R.id.rv_address_list, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // The chosen address comes back as JSON in the "address" extra.
        val picked = JSON.parseObject(shadowOf(act).resultIntent.getStringExtra("address"), Address::class.java)
        assertEquals(v.items<Address>(R.id.rv_address_list)[0].iUID, picked.iUID)
        // The returned IUID must also be one of this user's rows on the server.
        assertTrue(st.of("addresses", uid).any { it.getString("IUID") == picked.iUID })
        assertTrue(act.isFinishing)
    }
}
