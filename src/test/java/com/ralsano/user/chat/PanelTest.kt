/*
 * Tests of the chat's bottom panel: the common-phrase page IM2Fragment, and the call and room
 * actions reached from IM1Fragment's grid. Phrases and room cards are put straight into the
 * server's collections. The test then drives the pages by taps and compares the adapter data with
 * what the server keeps. page finds a panel fragment by its class, so openPanel and layoutAll must
 * have run first for its view to exist.
 */
package com.ralsano.user.chat

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.adapter.LanguageAdapter
import com.ralsano.user.ui.fragment.IM1Fragment
import com.ralsano.user.ui.fragment.IM2Fragment
import com.ralsano.user.ui.activity.IMActivity
import com.ralsano.user.util.RongRoomUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PanelTest {
    private val tag = System.nanoTime().toString().takeLast(7)

    private fun IMActivity.page(cls: Class<*>) = supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()

    @Test
    fun commonPhrasesAreAddedSentAndDeleted() {
        val me = Harness.login("13800000003").getString("IUID")
        listOf("甲", "乙").forEach { Harness.server.state().all("languages").add(JSONObject(mapOf("IUID" to "lg$it$tag", "userId" to me,
            "textContent" to "$it$tag", "term_type" to 0, "create_time" to System.currentTimeMillis()))) }
        val a = openChat("100001", "客服", "new_kefu")
        assertTrue(Harness.idleUntil { a.findViewById<RecyclerView>(R.id.rv_im_list).adapter != null })
        a.openPanel()
        // Grid item 1 opens the phrases page; a second layoutAll is needed so the page's views
        // exist.
        a.page(IM1Fragment::class.java).findViewById<RecyclerView>(R.id.rv_im1_list).tapRow(1)
        a.layoutAll()
        val im2 = a.page(IM2Fragment::class.java)
        val list = im2.findViewById<RecyclerView>(R.id.rv_im2_list)
        val rows = { (list.adapter as LanguageAdapter).data }
        val mine = Harness.server.state().where("languages") { it.getString("userId") == me }.size
        // The list must hold exactly this user's phrases; after a further 500 of idling the count
        // is checked again, so a late second load cannot add rows.
        assertTrue(Harness.idleUntil { rows().size == mine && mine >= 0 })
        Harness.idleUntil(500) { false }
        assertEquals(Harness.server.state().where("languages") { it.getString("userId") == me }.size, rows().size)

        im2.findViewById<android.view.View>(R.id.tv_im2_add).tap()
        im2.findViewById<EditText>(R.id.et_im2_input).setText("常用语$tag")
        im2.findViewById<android.view.View>(R.id.tv_im2_input_finish).tap()
        assertTrue(Harness.idleUntil { rows().any { it.textContent == "常用语$tag" } })
        // single() also proves the phrase was stored once, under this user.
        val stored = Harness.server.state().where("languages") { it.getString("textContent") == "常用语$tag" }.single()
        assertEquals(me, stored.getString("userId"))

        // Tapping a phrase's ll_language row sends it as a chat message from this user.
        list.tapRow(rows().indexOfFirst { it.textContent == "常用语$tag" }, R.id.ll_language)
        assertTrue(Harness.idleUntil { chats { it.getString("chat_note") == "常用语$tag" && it.getString("userid") == me }.isNotEmpty() })
        assertTrue(Harness.idleUntil { a.mMessageList.lastOrNull()?.chat_note == "常用语$tag" })

        // Edit mode gives each row its delete icon.
        im2.findViewById<android.view.View>(R.id.tv_im2_edit).tap()
        list.tapRow(rows().indexOfFirst { it.textContent == "常用语$tag" }, R.id.iv_item_im2_delete)
        assertTrue(Harness.idleUntil { rows().none { it.textContent == "常用语$tag" } })
        assertTrue(Harness.server.state().find("languages", stored.getString("IUID")) == null)

        // two deletes tapped before the first answers remove those two phrases
        listOf("甲$tag", "乙$tag").map { t -> Harness.row(list, rows().indexOfFirst { it.textContent == t }) }
            .forEach { it.findViewById<android.view.View>(R.id.iv_item_im2_delete).performClick() }
        // Both tagged seed phrases must be gone on the server; after settling, the list must equal
        // the server's remaining phrases, in the same order.
        assertTrue(Harness.idleUntil { Harness.server.state().where("languages") { it.getString("textContent").endsWith(tag) }.isEmpty() })
        Harness.settle()
        assertEquals(Harness.server.state().where("languages") { it.getString("userId") == me }.map { it.getString("textContent") }, rows().map { it.textContent })
    }

    @Test
    fun callsAskTheOtherSideAndRoomCardsJoinWithThePassword() {
        val me = Harness.login("13800000003").getString("IUID")
        val session = "room-$tag"
        // A room invitation card: the_class 50, with extendObj.id as the room id and info as the
        // password used on tap.
        fun card(password: String) = JSONObject().apply {
            put("IUID", "mr$tag$password"); put("session_id", session); put("userid", "du03"); put("touserid", me); put("the_class", 50)
            put("chat_note", "视频会诊邀请"); put("create_time", System.currentTimeMillis())
            put("extendObj", JSONObject().apply { put("id", "8001"); put("info", password); put("title", "视频会诊"); put("content", ""); put("img", ""); put("link", "room") })
        }
        Harness.server.state().all("chats").add(card("000000"))
        Harness.server.state().all("chats").add(card("123456"))
        val a = openChat("du03", "陈明", session)
        assertTrue(Harness.idleUntil { a.mMessageList.count { it.the_class == 50 } == 2 })
        val rv = a.findViewById<RecyclerView>(R.id.rv_im_list)

        rv.tapRow(a.mMessageList.indexOfFirst { it.extendObj.info == "000000" })
        // The card with 000000 is refused with the wrong-room-password toast; the one with 123456
        // joins room 8001.
        assertTrue(Harness.idleUntil { toast() == "房间密码错误" })
        rv.tapRow(a.mMessageList.indexOfFirst { it.extendObj.info == "123456" })
        assertTrue(Harness.idleUntil { RongRoomUtil.getInstance().room?.roomId == "8001" })

        // voice call (panel item 3): the request goes to the other side as a chat message
        a.openPanel()
        // Grid item 3 is the voice call; it sends the call request as a chat message in this
        // session, which then shows as the last message.
        a.page(IM1Fragment::class.java).findViewById<RecyclerView>(R.id.rv_im1_list).tapRow(3)
        assertTrue(Harness.idleUntil { chats { it.getString("session_id") == session && it.getString("userid") == me }.any { it.getString("chat_note") == "[语音通话请求]" } })
        assertEquals("[语音通话请求]", a.mMessageList.last().chat_note)
    }
}
