package com.ralsano.user.chat

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.ui.activity.IMActivity

fun chats(p: (JSONObject) -> Boolean): List<JSONObject> = Harness.server.state().where("chats") { p(it) }

fun openChat(toUserId: String, name: String, session: String, goods: String = ""): IMActivity =
    Harness.open(ARouter.getInstance().build("/app/IMActivity").withString("toUserId", toUserId)
        .withString("toUserName", name).withString("session_id", session).withString("goods", goods))

/** Lays the list out and taps the row at [position] (or its child view [child]). */
fun RecyclerView.tapRow(position: Int, child: Int = 0) {
    val row = Harness.row(this, position)
    (if (child == 0) row else row.findViewById(child)).tap()
}

fun View.tap() {
    Thread.sleep(15)
    performClick()
    Harness.idleUntil(100) { false }
}

fun View.touch(action: Int, y: Float = 0f) {
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0f, y, 0))
}

/** Opens the bottom panel of the chat and lays the activity out, so its pages exist. */
fun IMActivity.openPanel() {
    findViewById<View>(R.id.iv_im_add).tap()
    layoutAll()
}

fun Activity.layoutAll() {
    Harness.layOut(window.decorView)
    Harness.idleUntil(200) { false }
}
