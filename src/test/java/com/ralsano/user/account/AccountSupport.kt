package com.ralsano.user.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.BusRegistrar
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.ui.activity.PwLoginActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.random.Random

/** Stands in for MainActivity on the bus tag "RefreshData" until that screen is joined. */
object RefreshReceiver {
    var posts = 0
    private var registered = false

    fun onRefresh() {
        posts++
    }

    fun listen() {
        if (!registered) {
            BusRegistrar.register("RefreshData", RefreshReceiver::class.java.name, "onRefresh", "", "", false, "POSTING", 0)
            registered = true
        }
        BusUtils.register(this)
    }
}

val server get() = Harness.server.state()

/** A new user with the seed password abc12345; returns the phone. */
fun freshUser(): String {
    val phone = "139" + Random.nextInt(10_000_000, 99_999_999)
    val seed = server.userByPhone("13800000003")
    server.all("users").add(JSONObject().apply {
        put("IUID", "ut$phone"); put("phone", phone); put("name", "测试${phone.takeLast(4)}")
        put("password", seed.getString("password")); put("the_img", seed.getString("the_img"))
    })
    return phone
}

/** Which user the server's session for this token belongs to, or null. */
fun sessionUser(token: String): String? {
    val call = OkHttpClient().newCall(Request.Builder().url(Harness.server.baseUrl() + "Mine/findUserInfoByIUID")
        .header("token", token).post(FormBody.Builder().build()).build())
    val body = JSON.parseObject(call.execute().use { it.body!!.string() })
    return if (body.getIntValue("code") == 1) JSON.parseObject(body.getString("data")).getString("IUID") else null
}

private val opened = mutableListOf<Activity>()

fun <T : Activity> open(path: String, vararg extras: Pair<String, String>): T =
    Harness.open<T>(ARouter.getInstance().build(path).apply { extras.forEach { withString(it.first, it.second) } }).also { opened += it }

/** The screens a test opened are destroyed, as on a phone: off the bus, countdowns stopped. */
fun closeAll() {
    opened.filter { !it.isDestroyed }.forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
    opened.clear()
}

fun PwLoginActivity.logIn(phone: String, password: String) {
    type(R.id.et_login1_username, phone)
    type(R.id.et_login1_pw, password)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // the screen's 1 s gap between login taps
    tap(R.id.tv_login1)
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** A tap as a user makes it: after the screens' 10 ms double-tap guard. */
fun Activity.tap(id: Int) = tap(findViewById(id))

fun tap(v: View) {
    Thread.sleep(15)
    v.performClick()
}

/** The screen the app starts next, once it has started one. */
fun next(): Activity {
    idle { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    return Harness.started()!!.also { opened += it }
}

fun idle(done: () -> Boolean) = check(Harness.idleUntil(done = done)) { "timed out; last toast: ${toast()}" }

/** Taps the button of the dialog in view that reads [button]. */
fun answer(button: String) = tap(find(ShadowDialog.getLatestDialog().window!!.decorView, button)!!)

fun find(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
    else -> null
}
