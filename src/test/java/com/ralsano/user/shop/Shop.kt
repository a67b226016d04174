package com.ralsano.user.shop

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralsano.user.Harness

fun View.rv(id: Int) = findViewById<RecyclerView>(id)

@Suppress("UNCHECKED_CAST")
fun <T> View.items(id: Int) = (rv(id).adapter as BaseQuickAdapter<T, *>).data

/** Clicks row [pos] of a BRVAH list as its item listener sees it. */
fun View.clickRow(id: Int, pos: Int) {
    Harness.row(rv(id), pos).performClick()
}

fun await(what: String, done: () -> Boolean) = check(Harness.idleUntil(done = done)) { "timed out: $what (last toast: ${Harness.toast()})" }

/** A tap as a user makes it: Util.isFastClick drops taps less than 10 ms apart. */
fun View.tap() {
    Thread.sleep(15)
    check(performClick()) { "no click listener on $this" }
}

fun text(v: View?) = (v as android.widget.TextView).text.toString()

/** Taps the child view [child] of row [pos], as BRVAH's child click listener sees it. */
fun View.tapChild(id: Int, pos: Int, child: Int) {
    Harness.row(rv(id), pos).findViewById<View>(child).tap()
}

/** Puts a cart row for this user straight into the server's state (the set-up of a test). */
fun cartRow(uid: String, id: String, poa: String, num: Int) = com.alibaba.fastjson.JSONObject().apply {
    put("IUID", id); put("userid", uid); put("productid", poa.dropLast(1)); put("productpoaid", poa); put("the_num", num)
    put("create_time", System.currentTimeMillis())
    Harness.server.state().all("carts").add(this)
}

/** A shop order of this user straight in the server's state: one line of p03a x2, paid [paid], shipped when [shipped]. */
fun orderRow(uid: String, id: String, paid: Double, shipped: Boolean, ago: Long) = com.alibaba.fastjson.JSONObject().apply {
    val line = com.alibaba.fastjson.JSONObject(mapOf("productid" to "p03", "productpoaid" to "p03a", "product_name" to "红枣枸杞茶", "productpoa_name" to "一盒装",
        "small_img" to "upload/p03.png", "the_class" to "pc2", "the_price" to 39.9, "the_num" to 2, "line" to 79.8, "first" to 0.0, "hospital_name" to "h"))
    putAll(mapOf("IUID" to id, "userid" to uid, "kind" to "shop", "items" to com.alibaba.fastjson.JSONArray(listOf(line)), "goods_money" to 79.8, "coupon_money" to 0.0,
        "all_money" to 79.8, "first_money_all" to 0.0, "receipt_money" to paid, "create_time" to System.currentTimeMillis() - ago,
        "ship" to com.alibaba.fastjson.JSONObject(mapOf("name" to "收货人$id", "phone" to "13900000000", "province" to "广东省", "city" to "深圳市", "zone" to "南山区", "the_add" to "科技园1号"))))
    if (shipped) put("express", com.alibaba.fastjson.JSONObject(mapOf("deliverystatus" to "1")))
    Harness.server.state().all("orders").add(this)
}
