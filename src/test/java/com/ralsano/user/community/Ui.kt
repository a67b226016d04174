/*
 * Helpers shared by the community tests that act on views as a user would and answer photo
 * pickers. Each action is followed by an idle period so the screen's response runs before the test
 * checks it. The top-level extensions read a TextView's text, find a RecyclerView and build a
 * router postcard.
 */
package com.ralsano.user.community

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Small drivers shared by the community tests: taps (past Util.isFastClick), list rows, picked photos. */
object Ui {
    /**
     * Sleeps, clicks, then idles for 200 with a predicate that is never true, so the call only
     * lets queued work run.
     */
    fun tap(v: View) {
        Thread.sleep(15)
        v.performClick()
        Harness.idleUntil(200) { false }
    }

    /**
     * A childId of 0 taps the whole row; any other id taps that child, which must exist in the
     * row.
     */
    fun RecyclerView.tapRow(position: Int, childId: Int = 0) {
        val row = Harness.row(this, position)
        tap(if (childId == 0) row else row.findViewById(childId))
    }

    /**
     * Searches depth first, root first, and returns the first view of cls, or null when there is
     * none.
     */
    fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    fun pickListItem(dialog: Dialog, position: Int) {
        val list = find(dialog.window!!.decorView, ListView::class.java)!!
        // Falls back to the list itself when no child view exists at position; the id passed is
        // the position.
        list.performItemClick(list.getChildAt(position) ?: list, position, position.toLong())
        Harness.idleUntil(200) { false }
    }

    /** Answers the photo picker the screen started with a small PNG file. */
    fun answerPicker(activity: Activity) {
        // Must be called after the screen has started a picker; that next for-result intent is
        // answered with RESULT_OK and a file Uri.
        val started = shadowOf(activity).nextStartedActivityForResult
        // nanoTime keeps each picked file name distinct, so a replacement photo gets a different
        // url.
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "pick${System.nanoTime()}.png")
        png.writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) + ByteArray(64))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)

fun route(path: String) = ARouter.getInstance().build(path)
