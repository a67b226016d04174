package com.ralsano.user.doctor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralsano.user.Harness

/** Lays the list out and taps its row [position] (adapter position), as a finger would. */
fun RecyclerView.tapRow(position: Int, child: Int = 0) {
    val row = Harness.row(this, position)
    Thread.sleep(15)
    (if (child == 0) row else row.findViewById(child)).performClick()
    Harness.idleUntil(200) { false }
}

/** Taps a view after the app's 10 ms double-tap guard. */
fun View.tap() {
    Thread.sleep(15)
    performClick()
}

/** Checks the last started [screen] (all started intents are drained). */
fun startedScreen(screen: String, check: (android.content.Intent) -> Unit) {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val intents = mutableListOf<android.content.Intent>()
    Harness.idleUntil {
        intents += generateSequence { org.robolectric.Shadows.shadowOf(app).nextStartedActivity }
        intents.any { it.component!!.className.endsWith(".$screen") }
    }
    check(intents.last { it.component!!.className.endsWith(".$screen") })
}
