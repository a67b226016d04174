/*
 * Robolectric tests of the prescription screens, run against the harness's fake server state. The
 * first test logs in, opens the list page and checks its title and footer nodes against the user's
 * only prescription. It then uses the footer buttons to edit the shipping address, including the
 * refusal of an empty address, and to submit a refund reason, reading the server state back after
 * each step. The second test opens a prescription's detail from its row, then opens the express
 * tracking screen for a prescription that has an express record.
 */
package com.ralsano.user.doctor

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.adapter.ExpressAdapter
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.adapter.PrescriptionAdapter
import com.ralsano.user.model.PrescriptionFooter
import com.ralsano.user.model.PrescriptionTitle
import com.ralsano.user.ui.activity.ChangeAddressActivity
import com.ralsano.user.ui.activity.ExpressActivity
import com.ralsano.user.ui.activity.PrescriptionActivity
import com.ralsano.user.ui.activity.PrescriptionDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrescriptionTest {
    /**
     * A getter, not a stored value, so each use reads Harness.server.state() at that moment.
     */
    private val st get() = Harness.server.state()

    /**
     * Opens the list screen by its route and takes the list from the first pager page; requireView
     * throws if that page has no view yet.
     */
    private fun list(): RecyclerView {
        val a = Harness.open<PrescriptionActivity>(ARouter.getInstance().build("/app/PrescriptionActivity"))
        val page = (a.findViewById<ViewPager>(R.id.sv_orderes_detail).adapter as PageViewAdapter).getItem(0)
        return page.requireView().findViewById(R.id.rv_inquiryorder_list)
    }

    private fun RecyclerView.nodes() = (adapter as PrescriptionAdapter).data

    @Test
    fun myPrescriptionsChangeTheAddressAndAskForARefund() {
        val uid = Harness.login("13800000002").getString("IUID")
        val rv = list()
        // single() fails unless this user has exactly one prescription, so the list below holds
        // exactly one title and one footer.
        val rx = st.of("prescriptions", uid).single()
        // The list loads asynchronously, so its nodes are polled until the first ones arrive.
        assertTrue(Harness.idleUntil { rv.nodes().isNotEmpty() })
        val title = rv.nodes()[0] as PrescriptionTitle
        // The title carries the prescription IUID, the state text, and the name of the doctor
        // found through the doctorid field.
        assertEquals(listOf(rx.getString("IUID"), "待发货", st.find("doctors", rx.getString("doctorid")).getString("name")), listOf(title.iuid, title.state, title.name))
        val footer = rv.nodes().indexOfFirst { it is PrescriptionFooter }
        // Nodes run as the title, one node per drug, then the footer; with 3 drugs the footer is
        // at index 4, and 4 - 1 == 3.
        assertEquals(rx.getJSONArray("drugs").size, footer - 1)

        // Taps the address button inside the footer row, which starts the address editing screen.
        rv.tapRow(footer, R.id.tv_item_udaddress_button)
        val c = Harness.started() as ChangeAddressActivity
        val name = c.findViewById<EditText>(R.id.et_change_name)
        // The name field is prefilled from the prescription's ship object only after it loads,
        // hence the wait.
        assertTrue(Harness.idleUntil { name.text.toString() == rx.getJSONObject("ship").getString("name") })
        name.setText("王五")
        c.findViewById<EditText>(R.id.et_change_address).setText("")
        c.findViewById<TextView>(R.id.tv_change_save).tap()
        // With the address empty, save is refused with this toast and the screen stays open.
        assertEquals(c.getString(R.string.change_address_empty), toast())
        c.findViewById<EditText>(R.id.et_change_address).setText("衡山路1号")
        c.findViewById<TextView>(R.id.tv_change_save).tap()
        // With a non-empty address the save goes through and the screen finishes itself.
        assertTrue(Harness.idleUntil { c.isFinishing })
        // Reads the ship fields back from the server record after the save; the city is not typed
        // on this screen.
        assertEquals(listOf("王五", "衡山路1号", "上海市"), rx.getJSONObject("ship").let { listOf(it.getString("name"), it.getString("the_add"), it.getString("city")) })

        // The refund button opens an input dialog, which the shadow hands back as the latest
        // dialog.
        rv.tapRow(footer, R.id.tv_item_prescription_button)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_dialog_content).setText("不需要了")
        // The left dialog button submits the typed reason.
        dialog.findViewById<TextView>(R.id.tv_input_dialog_left).performClick()
        assertTrue(Harness.idleUntil { !dialog.isShowing })
        // The server records refund_flag 1 together with the typed memo.
        assertEquals(listOf(1, "不需要了"), listOf(rx.getIntValue("refund_flag"), rx.getString("refund_memo")))
        // The list reloads after the refund; singleOrNull requires exactly one footer, and its
        // flag must turn to 1.
        assertTrue(Harness.idleUntil { rv.nodes().filterIsInstance<PrescriptionFooter>().singleOrNull()?.refund_flag == 1 })
    }

    @Test
    fun prescriptionDetailAndTheDeliveryOfAShippedOne() {
        val uid = Harness.login().getString("IUID")
        val rv = list()
        // The list counts as fully loaded only when it shows one title per server prescription of
        // this user.
        assertTrue(Harness.idleUntil { rv.nodes().filterIsInstance<PrescriptionTitle>().size == st.of("prescriptions", uid).size })
        // Relies on the seed holding a prescription with IUID rx2; indexOfFirst gives -1 when it
        // is missing.
        val row = rv.nodes().indexOfFirst { it is PrescriptionTitle && it.iuid == "rx2" }
        rv.tapRow(row)
        val d = Harness.started() as PrescriptionDetailActivity
        val rx = st.find("prescriptions", "rx2")
        // The detail screen shows the diagnose note inside a longer text, hence contains rather
        // than equality.
        assertTrue(Harness.idleUntil { d.findViewById<TextView>(R.id.tv_detail_diagnose).text.contains(rx.getString("diagnose_note")) })

        // first throws if none of the user's prescriptions has an express object.
        val shipped = st.of("prescriptions", uid).first { it.getJSONObject("express") != null }
        val e = Harness.open<ExpressActivity>(ARouter.getInstance().build("/app/ExpressActivity").withString("iuid", shipped.getString("IUID")))
        val steps = (e.findViewById<RecyclerView>(R.id.rv_express_list).adapter as ExpressAdapter).data
        assertTrue(Harness.idleUntil { steps.isNotEmpty() })
        val express = shipped.getJSONObject("express")
        assertEquals("快递单号 : " + express.getString("number"), e.findViewById<TextView>(R.id.tv_express_item3).text.toString())
        // The screen shows one step per entry in the express record's list, and the first step is
        // shown as selected.
        assertEquals(express.getJSONArray("list").size, steps.size)
        assertTrue(steps[0].isSelect)
    }
}
