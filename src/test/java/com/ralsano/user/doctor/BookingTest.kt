/*
 * Robolectric tests book a doctor for today and check the reservation the fake server stores and
 * the screen the app opens next: the reservations list for one doctor, the payment screen for
 * another. A second test adds a patient, where an invalid ID-card number is refused, and then
 * edits that patient. book takes the confirmation screen through choosing an asker. forResult runs
 * any screen the app started for a result and hands the result back, so the calling screen sees it
 * as a real return. Expected values come from the server's state through st, read before and after
 * each action.
 */
package com.ralsano.user.doctor

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.adapter.AskerAdapter
import com.ralsano.user.adapter.ReservationAdapter
import com.ralsano.user.ui.activity.AskerActivity
import com.ralsano.user.ui.activity.AskerInfoActivity
import com.ralsano.user.ui.activity.Confirm2Activity
import com.ralsano.user.ui.activity.HistoryActivity
import com.ralsano.user.ui.activity.ReservationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BookingTest {
    /**
     * Declared as a getter, so each use calls Harness.server.state() again rather than holding one
     * captured value.
     */
    private val st get() = Harness.server.state()

    /** Runs the screen the app started for a result and hands its result back to [caller]. */
    private fun <T : Activity> forResult(caller: Activity, act: (T) -> Unit) {
        // Takes the pending launch made with startActivityForResult, so the caller must trigger
        // such a launch just before calling this.
        val intent = shadowOf(caller).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val screen = org.robolectric.Robolectric.buildActivity(Class.forName(intent.intent.component!!.className) as Class<T>, intent.intent).setup().get()
        act(screen)
        // act has to end by finishing the screen, for example by tapping a row or save; a screen
        // that stays open fails here before any result is delivered.
        assertTrue(screen.isFinishing)
        val s = shadowOf(screen)
        // Delivers the screen's result code and data to the caller's onActivityResult, which is
        // how the caller learns the choice made.
        shadowOf(caller).receiveResult(intent.intent, s.resultCode, s.resultIntent)
    }

    /**
     * Opens the confirmation screen for today's all-day slot, shows that confirm is refused
     * without an asker, picks the asker whose iUID is pt2 and taps confirm again; callers then
     * wait on the returned screen for the booking's outcome.
     */
    private fun book(doctor: String): Confirm2Activity {
        // The yyyy-MM-dd pattern gives the zero-padded year-month-day form passed as the date
        // extra.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val c = Harness.open<Confirm2Activity>(ARouter.getInstance().build("/app/Confirm2Activity")
            .withString("iuid", doctor).withString("date", today).withString("am_pm", "全天"))
        // Waiting for the doctor's name ensures the screen's data has loaded before any tap.
        assertTrue(Harness.idleUntil { c.findViewById<TextView>(R.id.tv_confirm2_name).text == st.find("doctors", doctor).getString("name") })
        c.findViewById<TextView>(R.id.tv_confirm2_botton).tap()
        // This first tap comes before any asker is chosen, so the expected effect is the
        // select_asker toast.
        assertEquals(c.getString(R.string.select_asker), toast())
        c.findViewById<android.view.View>(R.id.rl_confirm2_asker).tap()
        forResult<AskerActivity>(c) { a ->
            val rv = a.findViewById<RecyclerView>(R.id.rv_asker_list)
            assertTrue(Harness.idleUntil { (rv.adapter as AskerAdapter).data.isNotEmpty() })
            // Picking by iUID keeps the choice fixed whatever order the server lists the askers
            // in.
            rv.tapRow((rv.adapter as AskerAdapter).data.indexOfFirst { it.iUID == "pt2" })
        }
        assertTrue(c.findViewById<TextView>(R.id.tv_confirm2_asker).text.contains("张小宝"))
        // The second tap, now with an asker chosen, submits the booking.
        c.findViewById<TextView>(R.id.tv_confirm2_botton).tap()
        return c
    }

    @Test
    fun bookingAFreeSlotOpensTheReservationsAndAPaidOneThePayment() {
        val uid = Harness.login().getString("IUID")
        // Counting before the booking lets the assertion below demand exactly one new record.
        val before = st.of("reservations", uid).size
        val free = book("d02")
        assertTrue(Harness.idleUntil { free.isFinishing })
        // Booking d02 goes straight to the reservations list with no payment step.
        startedScreen("ReservationActivity") { }
        val r = st.of("reservations", uid).last()
        // Compared as one list so a failure shows every field at once: count one higher, doctor
        // d02, patient pt2 and right_flag 1.
        assertEquals(listOf(before + 1, "d02", "pt2", 1), listOf(st.of("reservations", uid).size, r.getString("doctorid"), r.getString("patientid"), r.getIntValue("right_flag")))

        // Booking d01 takes the paid path: the reservation is stored with right_flag 0 and the
        // payment screen opens with type guahao.
        val paid = book("d01")
        assertTrue(Harness.idleUntil { paid.isFinishing })
        startedScreen("PayActivity") { assertEquals("guahao", it.getStringExtra("type")) }
        val p = st.of("reservations", uid).last()
        assertEquals(listOf("d01", 0), listOf(p.getString("doctorid"), p.getIntValue("right_flag")))

        // my reservations: both listed; the unpaid one offers the payment
        val list = Harness.open<ReservationActivity>(ARouter.getInstance().build("/app/ReservationActivity"))
        val rv = list.findViewById<RecyclerView>(R.id.rv_recyclieview_list)
        // rows is read once, and each poll reads this same list object again, so the wait depends
        // on the adapter filling this list rather than swapping in a new one.
        val rows = (rv.adapter as ReservationAdapter).data
        assertTrue(Harness.idleUntil { rows.size == st.of("reservations", uid).size })
        // The unpaid booking is found by IUID, not by position, because the test does not fix the
        // list order.
        val unpaid = rows.indexOfFirst { it.iuid == p.getString("IUID") }
        assertTrue(rows.any { it.iuid == r.getString("IUID") && it.rightFlag == 1 })
        rv.tapRow(unpaid)
        // The unpaid row's button must read 去付款 and open the payment screen for that reservation's
        // IUID.
        rv.findViewHolderForAdapterPosition(unpaid)!!.itemView.findViewById<TextView>(R.id.tv_item_reservation_button).let {
            assertEquals("去付款", it.text)
            it.tap()
        }
        startedScreen("PayActivity") { assertEquals(p.getString("IUID"), it.getStringExtra("iuid")) }
    }

    /**
     * Opens the input dialog behind a row, types the text and confirms with the left button; the
     * dialog can stay open when the screen refuses the text, which the ID-card step relies on.
     */
    private fun input(a: Activity, row: Int, text: String) {
        a.findViewById<android.view.View>(row).tap()
        // getLatestDialog returns the dialog shown last, so this must run right after the tap that
        // opened it.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_input_dialog_content).setText(text)
        d.findViewById<TextView>(R.id.tv_input_dialog_left).performClick()
    }

    /**
     * Accepts the choice a picker dialog offers by default through its positive button.
     */
    private fun pick(a: Activity, row: Int) {
        a.findViewById<android.view.View>(row).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition is never true, so this only lets pending work run for the given bound
        // before the next step.
        Harness.idleUntil(100) { false }
    }

    @Test
    fun addAndEditAPatientRefusingABadIdCard() {
        val uid = Harness.login("13800000002").getString("IUID")
        val a = Harness.open<AskerInfoActivity>(ARouter.getInstance().build("/app/AskerInfoActivity"))
        input(a, R.id.rl_askerinfo_name, "周六")
        pick(a, R.id.rl_askerinfo_gender)
        pick(a, R.id.rl_askerinfo_birthday)
        pick(a, R.id.rl_askerinfo_relation)
        // A refused number leaves the dialog open, so the corrected number below is typed into
        // that same dialog rather than a reopened one.
        input(a, R.id.rl_card_number, "110101199003071235")
        assertEquals("请输入有效身份证号码", toast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", a.findViewById<TextView>(R.id.tv_card_number).text.toString())
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input_dialog_content).setText("11010119900307125X")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_input_dialog_left).performClick()
        assertEquals("11010119900307125X", a.findViewById<TextView>(R.id.tv_card_number).text.toString())
        // The allergy is chosen on a separate screen, and its result comes back through forResult.
        a.findViewById<android.view.View>(R.id.rl_askerinfo_allergy).tap()
        forResult<HistoryActivity>(a) { h ->
            val rv = h.findViewById<RecyclerView>(R.id.rv_histoey_list)
            // Row 0 picks the first preset entry, and the typed text is added after it.
            rv.tapRow(0)
            h.findViewById<EditText>(R.id.et_history_input).setText("花粉")
            h.findViewById<TextView>(R.id.tv_history_save).tap()
        }
        // The field joins the preset and the typed entry with a comma: if allergy_item[0] were
        // 青霉素, the field would read 青霉素,花粉.
        val allergy = a.resources.getStringArray(R.array.allergy_item)[0] + ",花粉"
        assertEquals(allergy, a.findViewById<TextView>(R.id.tv_askerinfo_allergy).text.toString())
        // The count is taken just before saving, so the new patient can be shown to be exactly one
        // more record.
        val before = st.of("patients", uid).size
        a.findViewById<TextView>(R.id.tv_askerinfo_save).tap()
        assertTrue(Harness.idleUntil { a.isFinishing })
        val p = st.of("patients", uid).last()
        assertEquals(before + 1, st.of("patients", uid).size)
        // gender_item[0] is expected because pick accepted the picker's default choice.
        assertEquals(listOf("周六", a.resources.getStringArray(R.array.gender_item)[0], "11010119900307125X", allergy),
            listOf(p.getString("name"), p.getString("sex"), p.getString("idcard"), p.getString("allergy_note")))

        // Edit mode loads the saved patient by IUID; waiting for its name shows that the record
        // was read back.
        val e = Harness.open<AskerInfoActivity>(ARouter.getInstance().build("/app/AskerInfoActivity")
            .withBoolean("isEdit", true).withString("iuid", p.getString("IUID")))
        assertTrue(Harness.idleUntil { e.findViewById<TextView>(R.id.tv_askerinfo_name).text == "周六" })
        input(e, R.id.rl_askerinfo_phone, "13900001111")
        e.findViewById<TextView>(R.id.tv_askerinfo_save).tap()
        assertTrue(Harness.idleUntil { e.isFinishing })
        // An unchanged count shows that the edit updated the patient rather than adding another.
        assertEquals(before + 1, st.of("patients", uid).size)
        // p is the record fetched before the edit, so these checks expect the server to change
        // that stored object in place while keeping the name and allergy.
        assertEquals(listOf("13900001111", "周六", allergy), listOf(p.getString("phone"), p.getString("name"), p.getString("allergy_note")))
    }
}
