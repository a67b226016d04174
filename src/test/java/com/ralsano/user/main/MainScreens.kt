package com.ralsano.user.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralsano.user.R
import com.ralsano.user.ui.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** MainActivity as the start page starts it (an explicit Intent), closed again after each test. */
class MainScreens {
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()

    fun last() = controllers.last()

    fun closeAll() {
        controllers.forEach { it.pause().stop().destroy() }
        controllers.clear()
    }
}

/** A tap as a user makes it: a moment after the previous one (MainActivity drops taps within 10 ms). */
fun tap(v: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(15) // Util.isFastClick drops a click within 10 ms of real time after the last one
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The tab fragment MainActivity shows in fl_main_content, or null. */
fun MainActivity.shownTab(): Fragment? =
    supportFragmentManager.fragments.singleOrNull { it.id == R.id.fl_main_content && !it.isHidden }

fun ViewGroup.tabTitles(): List<String> = (getChildAt(0) as ViewGroup).let { t -> (0 until t.childCount).map { (t.getChildAt(it) as TextView).text.toString() } }

fun ViewGroup.tab(i: Int): View = (getChildAt(0) as ViewGroup).getChildAt(i)
