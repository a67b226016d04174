/*
 * Robolectric tests of the one-to-one chat screen IMActivity, run against the test server's chat
 * store and websocket. Each test logs a seeded user in and lets Peer clients post as the other
 * side. It waits until the messages land in the server's chats collection, then opens the chat on
 * that session and checks mMessageList, the rendered rows and what the app writes back. tag, taken
 * from the clock, is added to every note so rows from this run can be told apart from older data
 * on the same server. pullHistory does the pull-down gesture that loads the older page, and PNG
 * supplies the bytes of a picked album picture.
 */
package com.ralsano.user.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.github.chrisbanes.photoview.PhotoView
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.ui.activity.ImageActivity
import com.ralsano.user.ui.activity.InterrogationActivity
import com.ralsano.user.adapter.InterrogationAdapter
import com.alibaba.android.arouter.launcher.ARouter
import android.widget.TextView
import com.ralsano.user.view.recoder.view.AudioRecorderButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * The last seven digits of nanoTime; for example, 123456789012 gives 6789012.
     */
    private val tag = System.nanoTime().toString().takeLast(7)

    @Test
    fun historyPagesInAndTextImageVoiceAndProductAreStoredAndShown() {
        val me = Harness.login("13800000002").getString("IUID")
        val kefu = Peer("100001")
        (1..11).forEach { kefu.say(me, "历史$tag-$it") }
        // Peer.say only sends over the socket, so the test waits until the eleventh note is stored
        // before reading its session.
        assertTrue(Harness.idleUntil { chats { it.getString("chat_note") == "历史$tag-11" }.isNotEmpty() })
        kefu.close()
        val session = chats { it.getString("chat_note") == "历史$tag-11" }[0].getString("session_id")
        val a = openChat("100001", "客服", session)
        assertTrue(Harness.idleUntil { a.mMessageList.any { it.chat_note == "历史$tag-11" } })
        // Eleven messages but ten shown: the first page holds the ten newest, 2 to 11, and leaves
        // message 1 for the history pull.
        assertEquals(10, a.mMessageList.size)
        // left marks a row sent by the other side.
        assertTrue(a.mMessageList.last().left)
        // opening the chat marked what the other side sent as read
        assertTrue(chats { it.getString("chat_note").startsWith("历史$tag") }.all { it.getBooleanValue("read") })
        // pulling down loads the older page in front
        a.pullHistory()
        assertTrue(Harness.idleUntil { a.mMessageList.any { it.chat_note == "历史$tag-1" } })
        // The older page is put in front, so the newest message stays last.
        assertEquals("历史$tag-11", a.mMessageList.last().chat_note)

        val input = a.findViewById<EditText>(R.id.et_im_input)
        input.setText("文字$tag")
        // The keyboard's send action clears the input and stores the text with the_class 0, the
        // text type.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(Harness.idleUntil { a.mMessageList.last().chat_note == "文字$tag" })
        assertEquals("", input.text.toString())
        assertTrue(!a.mMessageList.last().left)
        assertEquals(0, chats { it.getString("chat_note") == "文字$tag" && it.getString("userid") == me }.single().getIntValue("the_class"))

        // album: the picked picture is uploaded and sent
        a.openPanel()
        val before = a.mMessageList.size
        // Row 0 of the panel grid is the album entry; it starts a picker for a result, which the
        // test answers with a file URI.
        a.supportFragmentManager.fragments.first { it is com.ralsano.user.ui.fragment.IM1Fragment }.requireView()
            .findViewById<RecyclerView>(R.id.rv_im1_list).tapRow(0)
        val pick = shadowOf(a).nextStartedActivityForResult
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "pick$tag.png").apply { writeBytes(PNG) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // the_class 1 is the image type; the stored note is an upload path whose last segment must
        // be a key in the server's uploads.
        assertTrue(Harness.idleUntil { a.mMessageList.size > before && a.mMessageList.last().the_class == 1 })
        val image = a.mMessageList.last().chat_note
        assertTrue(chats { it.getString("chat_note") == image && it.getString("userid") == me && it.getIntValue("the_class") == 1 }.size == 1)
        assertTrue(Harness.server.state().uploads().containsKey(image.substringAfterLast('/')))

        // voice: hold the button, speak, let go
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permissions are granted first so recording can start; tapping the voice icon shows
        // AudioRecorderButton in place of the text input.
        a.findViewById<android.view.View>(R.id.iv_im_voice).tap()
        val rec = a.findViewById<AudioRecorderButton>(R.id.bt_audiorecorder)
        assertEquals(android.view.View.VISIBLE, rec.visibility)
        rec.touch(MotionEvent.ACTION_DOWN)
        // The recorder's output path is read by reflection after ACTION_DOWN. 600 bytes are
        // written there so the upload has a file with content, and the button is held for 1200
        // before ACTION_UP.
        val path = AudioRecorderButton::class.java.getDeclaredField("mFilePath").apply { isAccessible = true }.get(rec) as String
        File(path).writeBytes(ByteArray(600) { it.toByte() })
        Harness.idleUntil(1200) { false }
        rec.touch(MotionEvent.ACTION_UP)
        // the_class 9 is the voice type, stored exactly once.
        assertTrue(Harness.idleUntil { a.mMessageList.last().the_class == 9 })
        assertEquals(1, chats { it.getString("chat_note") == a.mMessageList.last().chat_note && it.getIntValue("the_class") == 9 }.size)

        // a product passed in (from a product page) is sent as a card in the customer-service chat
        val p = Harness.server.state().all("products")[0]
        // The goods payload keeps only IUID, name, small_img and the_price from the stored
        // product.
        val goods = JSON.toJSONString(mapOf("IUID" to p["IUID"], "name" to p["name"], "small_img" to p["small_img"], "the_price" to p["the_price"]))
        fun cards() = chats { it.getString("userid") == me && it.getIntValue("the_class") == 3 }
        val sent = cards().size
        // In the new_kefu session a passed goods string is sent as a the_class 3 card whose
        // extendObj.id is the product IUID.
        val b = openChat("100001", "客服", "new_kefu", goods)
        assertTrue(Harness.idleUntil { b.mMessageList.lastOrNull()?.the_class == 3 })
        assertEquals(p.getString("IUID"), b.mMessageList.last().extendObj.id)
        assertTrue(cards().any { it.getJSONObject("extendObj").getString("id") == p.getString("IUID") })
        // older history pulled in does not send the card again
        b.pullHistory()
        assertTrue(Harness.idleUntil { b.mMessageList.any { it.chat_note == "历史$tag-1" } })
        Harness.settle()
        assertEquals(sent + 1, cards().size)
    }

    @Test
    fun aMessageFromTheOtherSideAppearsAndIsMarkedRead() {
        val me = Harness.login("13800000002").getString("IUID")
        val doctor = Peer("du03")
        doctor.say(me, "开场$tag")
        assertTrue(Harness.idleUntil { chats { it.getString("chat_note") == "开场$tag" }.isNotEmpty() })
        val session = chats { it.getString("chat_note") == "开场$tag" }[0].getString("session_id")
        // the app's websocket is MainActivity's: its heartbeat starts once the server has taken its login
        val screens = com.ralsano.user.main.MainScreens()
        // Reads MainActivity's private handler and heartbeat runnable by reflection; the heartbeat
        // being queued on the handler is the sign that the socket login went through.
        fun field(name: String) = com.ralsano.user.ui.activity.MainActivity::class.java.getDeclaredField(name).apply { isAccessible = true }
        try {
            val main = screens.open()
            val handler = field("mHandler").get(main) as android.os.Handler
            val beat = field("heartBeatRunnable").get(main) as Runnable
            assertTrue(Harness.idleUntil { handler.hasCallbacks(beat) })
            val a = openChat("du03", "陈明", session)
            assertTrue(Harness.idleUntil { a.mMessageList.any { it.chat_note == "开场$tag" } })
            // This message arrives while the chat is open and must be appended live, on the left
            // side.
            doctor.say(me, "推送$tag")
            assertTrue(Harness.idleUntil { a.mMessageList.last().chat_note == "推送$tag" })
            assertTrue(a.mMessageList.last().left)
        } finally {
            // Closing in finally means the main screens opened here are closed even when an
            // assertion fails.
            screens.closeAll()
        }
        // Being shown in the open chat marks the pushed message as read on the server.
        assertTrue(Harness.idleUntil { chats { it.getString("chat_note") == "推送$tag" }[0].getBooleanValue("read") })
        doctor.close()
    }

    @Test
    fun aChatImageOpensFullScreen() {
        val me = Harness.login("13800000003").getString("IUID")
        val doctor = Peer("du04")
        // Sends raw JSON instead of say so that cl can be image; the stored row gets the_class 1.
        doctor.send(JSON.toJSONString(mapOf("event" to "chat", "userid" to "du04", "touserid" to me, "note" to "upload/p01.png", "cl" to "image")))
        assertTrue(Harness.idleUntil { chats { it.getString("userid") == "du04" && it.getString("touserid") == me && it.getIntValue("the_class") == 1 }.isNotEmpty() })
        doctor.close()
        val session = chats { it.getString("userid") == "du04" && it.getString("touserid") == me }[0].getString("session_id")
        val a = openChat("du04", "赵丽", session)
        assertTrue(Harness.idleUntil { a.mMessageList.any { it.the_class == 1 } })
        // Taps the last image row; the app opens ImageActivity with the message note as mImageUrl.
        a.findViewById<RecyclerView>(R.id.rv_im_list).tapRow(a.mMessageList.indexOfLast { it.the_class == 1 })
        val image = Harness.started() as ImageActivity
        assertEquals("upload/p01.png", image.mImageUrl)
        assertTrue(image.findViewById<PhotoView>(R.id.pv_image_view) != null)
        // opened by its route without a url, it opens all the same
        assertEquals("", Harness.open<ImageActivity>(ARouter.getInstance().build("/app/ImageActivity")).mImageUrl)
    }

    @Test
    fun aRecycledImageOrCardRowTakesOnlyItsOwnSide() {
        val me = Harness.login("13800000003").getString("IUID")
        val doctor = Peer("du04")
        val mine = Peer(me)
        // Four messages, an image and a product from each side, all with the same note, so the two
        // rows in a pair differ only in side.
        for ((from, to) in listOf(doctor to me, mine to "du04")) for (cl in listOf("image", "product"))
            from.send(JSON.toJSONString(mapOf("event" to "chat", "userid" to from.userId, "touserid" to to, "note" to "upload/p02.png$tag", "cl" to cl,
                "extend" to mapOf("id" to "p02", "title" to "艾灸盒套装"))))
        assertTrue(Harness.idleUntil { chats { it.getString("chat_note") == "upload/p02.png$tag" }.size == 4 })
        doctor.close(); mine.close()
        val a = openChat("du04", "赵丽", chats { it.getString("chat_note") == "upload/p02.png$tag" }[0].getString("session_id"))
        val list = a.mMessageList
        assertTrue(Harness.idleUntil { list.count { it.chat_note == "upload/p02.png$tag" } == 4 })
        for ((cls, view) in listOf(1 to R.id.iv_item_message_image, 3 to R.id.ll_item_message_goods)) {
            // For the image type (1) and then the card type (3), rebind is given the last left row
            // and the last right row. The row it returns must have its ALIGN_PARENT_LEFT rule at
            // 0, so a side set for one message does not stick to a reused row.
            val row = Harness.rebind(a.findViewById(R.id.rv_im_list), list.indexOfLast { it.the_class == cls && it.left }, list.indexOfLast { it.the_class == cls && !it.left })
            assertEquals(0, (row.findViewById<android.view.View>(view).layoutParams as android.widget.RelativeLayout.LayoutParams).rules[android.widget.RelativeLayout.ALIGN_PARENT_LEFT])
        }
    }

    @Test
    fun aFinishedConsultationIsContinuedWithItsDoctorAndPatient() {
        // The ask ak1 and its doctor come from the server's seeded data.
        Harness.login()
        val ask = Harness.server.state().find("asks", "ak1")
        val doctor = Harness.server.state().find("doctors", ask.getString("doctorid"))
        val a = Harness.open<com.ralsano.user.ui.activity.IMActivity>(ARouter.getInstance().build("/app/IMActivity")
            .withString("toUserId", doctor.getString("userid")).withString("toUserName", doctor.getString("name"))
            .withString("patientId", ask.getString("patientid")).withString("askId", "ak1").withString("session_id", "ask-ak1"))
        val more = a.findViewById<android.view.View>(R.id.ll_im_ask_flag)
        // With askId and patientId passed in, the chat shows the ask flag and hides the bottom
        // input bar.
        assertTrue(Harness.idleUntil { more.visibility == android.view.View.VISIBLE })
        assertEquals(android.view.View.GONE, a.findViewById<android.view.View>(R.id.ll_bottom_operation).visibility)
        more.tap()
        val i = Harness.started() as InterrogationActivity
        // Tapping the flag opens InterrogationActivity as an IM request for the same patient, and
        // that patient is preselected in the list.
        assertTrue(i.mIsIMRequest)
        assertEquals(ask.getString("patientid"), i.mPatientId)
        assertTrue(Harness.idleUntil { i.findViewById<TextView>(R.id.tv_interrogation_name)?.text == doctor.getString("name") })
        val askers = (i.findViewById<RecyclerView>(R.id.rv_interrogation_list).adapter as InterrogationAdapter).data
        assertTrue(Harness.idleUntil { askers.isNotEmpty() })
        assertEquals(ask.getString("patientid"), askers.single { it.isSelect }.iUID)
    }

    /** The user's pull-down at the top of the chat, which loads the older page. */
    private fun com.ralsano.user.ui.activity.IMActivity.pullHistory() {
        // Scrolls to position 0 and lays the screen out first, so the pull starts from the top of
        // the list.
        findViewById<RecyclerView>(R.id.rv_im_list).scrollToPosition(0)
        layoutAll()
        val refresh = findViewById<android.view.View>(R.id.refreshLayout)
        // Down at y 10, a move to 60, then a move to 1500 and release: a drag of 1490 px in all.
        refresh.touch(MotionEvent.ACTION_DOWN, 10f); refresh.touch(MotionEvent.ACTION_MOVE, 60f)
        refresh.touch(MotionEvent.ACTION_MOVE, 1500f); refresh.touch(MotionEvent.ACTION_UP, 1500f)
    }

    companion object {
        /**
         * Decoded once and written out as the picked album image.
         */
        val PNG: ByteArray = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    }
}

