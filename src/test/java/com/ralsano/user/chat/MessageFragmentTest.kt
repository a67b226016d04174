/*
 * Checks the message tab: it lists one row per chat peer with an unread count, refreshes when
 * RefresMessageFragment is posted on BusUtils, and opens that peer's chat when a row is tapped.
 * pushed sends a note from the peer, waits for the server to store it, posts the refresh, and
 * returns the peer row's readNum once the note shows in the list.
 */
package com.ralsano.user.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.adapter.MessageAdapter
import com.ralsano.user.ui.fragment.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageFragmentTest {
    @Test
    fun tabListsChatsWithUnreadCountsAndRefreshesOnSocketMessage() {
        Harness.login("13800000003")
        val tab = Harness.host(ARouter.getInstance().build("/app/MessageFragment")) as MessageFragment
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv_recyclieview_list)
        val rows = (rv.adapter as MessageAdapter).data
        Harness.settle() // the tab's own first load answers before the pushes, so its empty list can't follow their refresh
        val peer = Peer("du02")
        fun pushed(note: String): Int {
            peer.say("u1003", note)
            assertTrue(Harness.idleUntil { Harness.server.state().where("chats") { it.getString("chat_note") == note }.isNotEmpty() })
            BusUtils.post("RefresMessageFragment")
            assertTrue(Harness.idleUntil { rows.any { it.touserid == "du02" && it.chatNote == note } })
            return rows.first { it.touserid == "du02" }.readNum
        }
        val before = pushed("您好，复诊时间到了")
        // Two notes, so the second count must be one above the first, whatever the seeded data
        // held.
        assertEquals(before + 1, pushed("记得按时服药"))
        peer.close()
        // Lays the list out so the row views exist before reading their texts.
        Harness.layOut(rv)
        val item = rv.getChildAt(rows.indexOfFirst { it.touserid == "du02" })
        assertEquals("李秀兰", item.findViewById<TextView>(R.id.tv_item_message_name).text.toString())
        assertEquals("${before + 1}", item.findViewById<TextView>(R.id.tv_item_message_num).text.toString())
        assertEquals(View.VISIBLE, item.findViewById<TextView>(R.id.tv_item_message_num).visibility)
        // Tapping the row opens IMActivity on that peer with the row's session id.
        item.tap()
        val chat = Harness.started() as com.ralsano.user.ui.activity.IMActivity
        assertEquals("du02", chat.mToUserId)
        assertEquals(rows.first { it.touserid == "du02" }.sessionid, chat.mSessionId)
    }
}
