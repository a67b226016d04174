package com.ralsano.user.shop

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralsano.user.Harness
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Shows a fragment built from its route, in a bare activity, as a tab or a pager of the app shows it. */
fun host(postcard: Postcard): Fragment {
    org.robolectric.shadows.ShadowLog.stream = System.out
    val f = postcard.navigation() as Fragment
    val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    act.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
    return f
}

fun View.rv(id: Int) = findViewById<RecyclerView>(id)

@Suppress("UNCHECKED_CAST")
fun <T> View.items(id: Int) = (rv(id).adapter as BaseQuickAdapter<T, *>).data

/** Clicks row [pos] of a BRVAH list as its item listener sees it. */
fun View.clickRow(id: Int, pos: Int) {
    val rv = rv(id)
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    rv.layout(0, 0, 1080, rv.measuredHeight)
    rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
}

fun await(what: String, done: () -> Boolean) = check(Harness.idleUntil { done() }) { "timed out: $what (last toast: ${ShadowToast.getTextOfLatestToast()})" }

/** A tap as a user makes it: Util.isFastClick drops taps less than 10 ms apart. */
fun View.tap() {
    Thread.sleep(15)
    check(performClick()) { "no click listener on $this" }
}

fun text(v: View?) = (v as android.widget.TextView).text.toString()

/** Taps the child view [child] of row [pos], as BRVAH's child click listener sees it. */
fun View.tapChild(id: Int, pos: Int, child: Int) {
    val rv = rv(id)
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    rv.layout(0, 0, 1080, rv.measuredHeight)
    rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(child).tap()
}

/** Puts a cart row for this user straight into the server's state (the set-up of a test). */
fun cartRow(uid: String, id: String, poa: String, num: Int) = com.alibaba.fastjson.JSONObject().apply {
    put("IUID", id); put("userid", uid); put("productid", poa.dropLast(1)); put("productpoaid", poa); put("the_num", num)
    put("create_time", System.currentTimeMillis())
    Harness.server.state().all("carts").add(this)
}
