/*
 * Robolectric tests start a doctor consultation and a prescription renewal from the same
 * consultation screen, each with an uploaded photo, and follow a finished consultation through its
 * list, its detail page and the rating of its doctor. open builds the consultation screen for
 * doctor d01 in the mode named by its flags. addPhoto feeds a generated image back through the
 * picker the screen starts. Each saved record is read from the fake server's state through st and
 * compared with what was entered. Screens are polled with Harness.idleUntil because their data
 * arrives asynchronously.
 */
package com.ralsano.user.doctor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.adapter.ImagesAdapter
import com.ralsano.user.adapter.InquiryOrderAdapter
import com.ralsano.user.adapter.InterrogationAdapter
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.ui.activity.EvaluateActivity
import com.ralsano.user.ui.activity.InquiryActivity
import com.ralsano.user.ui.activity.InquiryDetailActivity
import com.ralsano.user.ui.activity.InterrogationActivity
import com.ralsano.user.view.SimpleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ConsultTest {
    /**
     * Declared as a getter, so each use reads the server's current state again.
     */
    private val st get() = Harness.server.state()

    /**
     * Writes a small PNG into the app's cache directory and returns it as the picker's result; the
     * wait at the end expects two image entries afterwards, with the new photo first.
     */
    private fun addPhoto(a: Activity) {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "ill.png")
        // A 20 by 20 RGB image is enough to give a real, decodable file.
        ImageIO.write(BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", photo)
        val rv = a.findViewById<RecyclerView>(R.id.rv_interrogation_images)
        val images = (rv.adapter as ImagesAdapter).data
        // The last row is tapped, which is where the screen offers adding a photo.
        rv.tapRow(images.size - 1)
        val pick = shadowOf(a).nextStartedActivityForResult
        // Robolectric also records the same launch as a plain start; popping it here stops a later
        // check of the next started screen from finding the picker.
        shadowOf(a).nextStartedActivity
        // RESULT_OK with a file Uri reaches onActivityResult just as a picker's answer would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(Harness.idleUntil { images.size == 2 && images[0].type })
    }

    /**
     * Each name in flags becomes a boolean extra set to true, which selects the screen's mode,
     * while iuid is fixed at d01.
     */
    private fun open(vararg flags: String) = Harness.open<InterrogationActivity>(ARouter.getInstance().build("/app/InterrogationActivity")
        .withString("iuid", "d01").apply { flags.forEach { withBoolean(it, true) } })

    @Test
    fun startAConsultationAndRenewAPrescriptionWithPhotos() {
        val uid = Harness.login().getString("IUID")
        val a = open("isDoctor")
        val askers = (a.findViewById<RecyclerView>(R.id.rv_interrogation_list).adapter as InterrogationAdapter).data
        // Both the doctor's name and the asker list must be loaded, because askers[0] is expected
        // as the saved patient below.
        assertTrue(Harness.idleUntil { a.findViewById<TextView>(R.id.tv_interrogation_name).text == "王建国" && askers.isNotEmpty() })
        addPhoto(a)
        a.findViewById<EditText>(R.id.et_interrogation_input).setText("头痛三天")
        a.findViewById<TextView>(R.id.tv_interrogation_next).tap()
        assertTrue(Harness.idleUntil { a.isFinishing })
        // The newest ask by create_time is taken as the one just submitted.
        val ask = st.of("asks", uid).maxByOrNull { it.getLongValue("create_time") }!!
        // pay_flag 0 shows the consultation is saved unpaid before payment; type 1 is the type
        // this mode stores.
        assertEquals(listOf("d01", askers[0].iUID, "头痛三天", 0, 1), listOf(ask.getString("doctorid"), ask.getString("patientid"),
            ask.getString("ill_note"), ask.getIntValue("pay_flag"), ask.getIntValue("type")))
        // The single uploaded photo is stored as a server path beginning with upload/.
        assertTrue(ask.getJSONArray("Ill_img").single().toString().startsWith("upload/"))
        startedScreen("PayInquiryActivity") { assertEquals(ask.getString("IUID"), it.getStringExtra("id")) }

        // The isPrescription mode on a fresh screen checks its inputs in order: first a picture,
        // then a description.
        val b = open("isPrescription")
        assertTrue(Harness.idleUntil { (b.findViewById<RecyclerView>(R.id.rv_interrogation_list).adapter as InterrogationAdapter).data.isNotEmpty() })
        // With no photo, the bottom button raises add_picture.
        b.findViewById<TextView>(R.id.tv_prescription_bottom).tap()
        assertEquals(b.getString(R.string.add_picture), toast())
        addPhoto(b)
        // With a photo but empty text, the refusal moves on to describe_illness.
        b.findViewById<TextView>(R.id.tv_prescription_bottom).tap()
        assertEquals(b.getString(R.string.describe_illness), toast())
        b.findViewById<EditText>(R.id.et_interrogation_input).setText("续开胃药")
        b.findViewById<TextView>(R.id.tv_prescription_bottom).tap()
        assertTrue(Harness.idleUntil { b.isFinishing })
        val renew = st.of("asks", uid).maxByOrNull { it.getLongValue("create_time") }!!
        // The renewal is stored with treatment buy_drug and the same type 1.
        assertEquals(listOf("续开胃药", "buy_drug", 1), listOf(renew.getString("ill_note"), renew.getString("treatment"), renew.getIntValue("type")))
        startedScreen("PayInquiryActivity") { assertEquals(renew.getString("IUID"), it.getStringExtra("id")) }
    }

    @Test
    fun myConsultationsDetailAndRatingTheDoctor() {
        val uid = Harness.login().getString("IUID")
        // Picks a consultation with ask_flag 4 that is not yet rated, which is the kind the rating
        // tab lists; first throws if the fixtures hold none.
        val ask = st.of("asks", uid).first { it.getIntValue("ask_flag") == 4 && it.getIntValue("isEval") == 0 }
        val a = Harness.open<InquiryActivity>(ARouter.getInstance().build("/app/InquiryActivity"))
        val pager = a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.sv_orderes_detail)
        // Page 0 lists all of the user's asks, so its row count is compared with the whole
        // collection.
        val page = (pager.adapter as PageViewAdapter).getItem(0)
        val rv = page.requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list)
        val rows = (rv.adapter as InquiryOrderAdapter).data
        // rows is read again on each poll, so it has to be the list object the adapter fills.
        assertTrue(Harness.idleUntil { rows.size == st.of("asks", uid).size })
        val i = rows.indexOfFirst { it.askIUID == ask.getString("IUID") }

        rv.tapRow(i)
        // The cast fails if the row opened anything other than the detail screen.
        val detail = Harness.started() as InquiryDetailActivity
        assertTrue(Harness.idleUntil { detail.findViewById<TextView>(R.id.tv_inquirydetail_detail).text == ask.getString("ill_note") })
        assertEquals(ask.getString("diagnosis"), detail.findViewById<TextView>(R.id.tv_diagnosis_detail).text.toString())
        assertEquals(st.find("patients", ask.getString("patientid")).getString("name"), detail.findViewById<TextView>(R.id.tv_inquirydetail_name).text.toString())

        // the last tab lists the finished consultations waiting for a rating; one is rated from there
        pager.currentItem = 4
        // Index 4 is the last tab, the one the comment above describes.
        val toRate = (pager.adapter as PageViewAdapter).getItem(4).requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list)
        val waiting = (toRate.adapter as InquiryOrderAdapter).data
        // Only the asks with ask_flag 4 are expected there, compared as IUID sets so that order
        // does not matter.
        assertTrue(Harness.idleUntil { waiting.map { it.askIUID }.toSet() == st.of("asks", uid).filter { it.getIntValue("ask_flag") == 4 }.map { it.getString("IUID") }.toSet() })
        // The row's button, not the row itself, opens the rating screen.
        toRate.tapRow(waiting.indexOfFirst { it.askIUID == ask.getString("IUID") }, R.id.tv_item_inquiryorder_button)
        val e = Harness.started() as EvaluateActivity
        assertTrue(Harness.idleUntil { e.findViewById<TextView>(R.id.tv_evaluate_name).text == st.find("doctors", ask.getString("doctorid")).getString("name") })
        // the rating screen shows the good rate the doctor's page shows
        val doctor = Harness.open<android.app.Activity>(ARouter.getInstance().build("/app/DoctorActivity").withString("iuid", ask.getString("doctorid")))
        val rate = doctor.findViewById<TextView>(R.id.tv_good_rate)
        assertTrue(Harness.idleUntil { rate.text.isNotEmpty() })
        // The doctor page's text loses its 好评率 prefix and %> suffix and is rewrapped: 好评率98%> must
        // appear as 好评率 : 98 % on the rating screen.
        assertEquals("好评率 : " + rate.text.removePrefix("好评率").removeSuffix("%>") + " %", e.findViewById<TextView>(R.id.tv_evaluate_good).text.toString())
        e.findViewById<TextView>(R.id.tv_evaluate_submit).tap()
        // Submitting with no stars set is refused with select_rating.
        assertEquals(e.getString(R.string.select_rating), toast())
        e.findViewById<SimpleRatingBar>(R.id.srb_evaluate_rating).rating = 4f
        // The tapped preset tag's text comes first in the saved note, before the typed text and a
        // comma.
        e.findViewById<TextView>(R.id.tv_evaluate_doctor2).tap()
        e.findViewById<EditText>(R.id.et_evaluate_input).setText("很耐心")
        // The check box sets the anonymous flag, which is saved as 1.
        e.findViewById<android.view.View>(R.id.iv_evaluate_check).tap()
        e.findViewById<TextView>(R.id.tv_evaluate_submit).tap()
        assertTrue(Harness.idleUntil { e.isFinishing })
        // The last entry in evals is taken as the rating just submitted.
        val ev = st.all("evals").last()
        assertEquals(listOf(ask.getString("IUID"), 4, e.findViewById<TextView>(R.id.tv_evaluate_doctor2).text.toString() + ",很耐心", 1),
            listOf(ev.getString("askid"), ev.getIntValue("the_star"), ev.getString("the_note"), ev.getIntValue("anonymous_flag")))
        // ask is the stored record, so this expects the server to mark it as rated in place.
        assertEquals(1, ask.getIntValue("isEval"))
        // the list reloads on "update_order": the rated consultation offers no second rating
        assertTrue(Harness.idleUntil { rows.any { it.askIUID == ask.getString("IUID") && it.isEval == 1 } })
        // The waiting tab must drop the rated consultation once it reloads.
        assertTrue(Harness.idleUntil { waiting.none { it.askIUID == ask.getString("IUID") } })
        // the rated row's view, recycled for an unpaid consultation, offers its payment again
        val row = Harness.rebind(rv, rows.indexOfFirst { it.askIUID == ask.getString("IUID") }, rows.indexOfFirst { it.pay_flag == 0 })
        // The button must be visible again after rebinding, so hiding it for a rated row has to be
        // undone when the view shows another row.
        assertEquals(android.view.View.VISIBLE, row.findViewById<TextView>(R.id.tv_item_inquiryorder_button).visibility)
    }
}
