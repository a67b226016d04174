/*
 * Runs the face photo flow from end to end. The test writes a solid 40x40 PNG into the app cache,
 * opens the AI screen and answers its content-picker request with that file. It then waits for the
 * server to store a new face scan for the logged-in user, and checks the result screen's score and
 * three sub-scores against values that follow from the image colour. The scan count is taken
 * before the upload so that a new record is detected whatever the seed already holds.
 */
package com.ralsano.user.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.adapter.TestEyeAdapter
import com.ralsano.user.ui.activity.AiActivity
import com.ralsano.user.ui.activity.TestDetailActivity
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
class FaceScanTest {

    @Test
    fun photoIsUploadedAndTheResultComputedFromItIsShown() {
        val user = Harness.login()
        val scans = Harness.server.state().all("faceScans").size
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "face.png")
        val img = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
        // Every pixel gets the same colour, so the mean colour the app computes is exactly that
        // colour.
        for (x in 0 until 40) for (y in 0 until 40) img.setRGB(x, y, 0xC86464)
        ImageIO.write(img, "png", photo)

        val ai = Harness.open<AiActivity>(ARouter.getInstance().build("/app/AiActivity"))
        ai.findViewById<TextView>(R.id.tv_ai_camera).performClick()
        // The camera button starts a pick for a result, and its intent must be a GET_CONTENT
        // request.
        val pick = shadowOf(ai).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Pops the next started intent, which is the picker request, so that Harness.started()
        // below finds the result screen.
        shadowOf(ai).nextStartedActivity
        // Answers the pick with RESULT_OK and the file URI, as a gallery app would.
        shadowOf(ai).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        assertTrue(Harness.idleUntil { Harness.server.state().all("faceScans").size > scans })
        val scan = Harness.server.state().all("faceScans").last()
        assertEquals(user.getString("IUID"), scan.getString("userid"))
        var detail: TestDetailActivity? = null
        // Harness.started() can be null until the detail screen starts; keeping the first non-null
        // value stops later polls from losing it.
        assertTrue(Harness.idleUntil { detail = detail ?: Harness.started() as TestDetailActivity?; detail != null })
        val rv = detail!!.findViewById<RecyclerView>(R.id.rv_testdetail_list)
        // The result list has exactly three rows, one per sub-score.
        assertTrue(Harness.idleUntil { rv.adapter!!.itemCount == 3 })
        // mean colour (200,100,100): brightness 129 -> 50, rosiness 100, evenness 80, score 76
        assertEquals("综合评分：76", detail!!.findViewById<TextView>(R.id.tv_testdetail_score).text.toString())
        assertEquals(listOf("肤色亮度：50", "红润度：100", "均匀度：80"), (rv.adapter as TestEyeAdapter).data.map { it.text1 })
        // The server stores the same overall score as the screen shows.
        assertEquals(76, scan.getIntValue("score"))
    }
}
