package com.ralsano.user

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.http.retrofit.RetrofitManager
import com.ralsano.user.util.UserUtil
import com.alibaba.android.arouter.utils.Consts
import com.alibaba.android.arouter.utils.PackageUtils
import com.blankj.utilcode.util.BusRegistrar
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SPUtils
import okhttp3.OkHttpClient
import org.objectweb.asm.AnnotationVisitor
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.Type
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import standin.server.StandInServer
import java.io.File
import java.time.Duration
import java.util.jar.JarFile

/**
 * Does on Robolectric what the Gradle plugins and the device do for the app: ARouter's route list
 * (a dex scan on a phone), the @BusUtils.Bus registrations (the bus plugin), and the app's server
 * (the stand-in of stubs/server, on a free localhost port that ApiServices.baseUrl is pointed at).
 */
object Harness {
    private const val ROUTES_DIR = "com/alibaba/android/arouter/routes"

    /** The stand-in server, started once per JVM. */
    val server: StandInServer by lazy {
        StandInServer.start().also { System.setProperty("api.baseUrl", it.baseUrl()) }
    }

    private var busesRegistered = false

    fun prepare(app: Application) {
        server
        seedARouter(app)
        if (!busesRegistered) {
            registerBuses()
            busesRegistered = true
        }
        // the screens of an earlier test stay registered on the bus unless it is cleared
        val bus = BusUtils::class.java.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        for (map in listOf("mClassName_BusesMap", "mClassName_Tag_Arg4StickyMap")) {
            (BusUtils::class.java.getDeclaredField(map).apply { isAccessible = true }.get(bus) as MutableMap<*, *>).clear()
        }
    }

    private fun classNames(dir: String): List<String> {
        val names = sortedSetOf<String>()
        for (url in Harness::class.java.classLoader!!.getResources(dir)) {
            when (url.protocol) {
                "file" -> File(url.toURI()).walkTopDown().filter { it.isFile && it.name.endsWith(".class") }
                    .forEach { names += dir.replace('/', '.') + "." + it.relativeTo(File(url.toURI())).path
                        .removeSuffix(".class").replace(File.separatorChar, '.') }
                "jar" -> JarFile(url.path.substringAfter("file:").substringBefore("!")).use { jar ->
                    jar.entries().asSequence().map { it.name }
                        .filter { it.startsWith("$dir/") && it.endsWith(".class") }
                        .forEach { names += it.removeSuffix(".class").replace('/', '.') }
                }
            }
        }
        return names.toList()
    }

    /** ARouter reads this cache instead of scanning dex files when the app version is unchanged. */
    private fun seedARouter(app: Application) {
        val tables = classNames(ROUTES_DIR).filter { it.count { c -> c == '.' } == 5 }.toSet()
        app.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables).commit()
        PackageUtils.isNewVersion(app)
        PackageUtils.updateVersion(app)
        for (cls in listOf(ARouter::class.java.name, "com.alibaba.android.arouter.launcher._ARouter")) {
            Class.forName(cls).getDeclaredField("hasInit").apply { isAccessible = true }.set(null, false)
        }
        // SPUtils keeps the previous test's preferences objects: each test starts with this app's own
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** @BusUtils.Bus is kept in the class files only (as for the plugin), so they are read with ASM. */
    private fun registerBuses() {
        val loader = Harness::class.java.classLoader!!
        for (name in classNames("com/ralsano/user")) {
            val bytes = loader.getResourceAsStream(name.replace('.', '/') + ".class")?.use { it.readBytes() } ?: continue
            ClassReader(bytes).accept(object : ClassVisitor(Opcodes.ASM9) {
                override fun visitMethod(access: Int, method: String, desc: String, sig: String?, ex: Array<out String>?) =
                    object : MethodVisitor(Opcodes.ASM9) {
                        override fun visitAnnotation(annotation: String, visible: Boolean): AnnotationVisitor? {
                            if (annotation != "Lcom/blankj/utilcode/util/BusUtils\$Bus;") return null
                            val values = mutableMapOf<String, Any>("sticky" to false, "threadMode" to "POSTING", "priority" to 0)
                            return object : AnnotationVisitor(Opcodes.ASM9) {
                                override fun visit(key: String, value: Any) { values[key] = value }
                                override fun visitEnum(key: String, enumDesc: String, value: String) { values[key] = value }
                                override fun visitEnd() {
                                    val param = Type.getArgumentTypes(desc).firstOrNull()?.className
                                    BusRegistrar.register(values["tag"] as String, name, method, param ?: "",
                                        if (param == null) "" else "arg", values["sticky"] as Boolean,
                                        values["threadMode"] as String, values["priority"] as Int)
                                }
                            }
                        }
                    }
            }, ClassReader.SKIP_CODE)
        }
    }

    /** Signs in the seed user with this phone as a login leaves it: saved user, a session token. */
    fun login(phone: String = "13800000001"): JSONObject {
        val user = server.state().userByPhone(phone)
        UserUtil.login()
        UserUtil.saveUserId(user.getString("IUID"))
        UserUtil.saveToken(server.state().newSession(user.getString("IUID")))
        UserUtil.saveName(user.getString("name"))
        UserUtil.saveThe_img(user.getString("the_img"))
        return user
    }

    /** Signs in a user without a member card (no balance_money), added to the server's state the first time. */
    fun loginWithoutCard(): JSONObject {
        if (server.state().userByPhone("13800000009") == null)
            server.state().all("users").add(JSONObject(mapOf("IUID" to "u-nocard", "phone" to "13800000009", "name" to "赵六", "the_img" to "upload/u3.png")))
        return login("13800000009")
    }

    /** The next Intent the app started (by ARouter or an Intent), taken off the list, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Builds and shows the activity that the app last started (by ARouter or an Intent), or null. */
    fun started(): Activity? {
        val intent = nextStarted() ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Gives a view a phone-sized layout pass (1080 x 1920) so that it has its children. */
    fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /** Lays a list out (as tall as its rows need) and returns the view of its row [position] (adapter position). */
    fun row(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The user's pull-up gesture at the end of a list, in the refresh layout around it. */
    fun pullUp(refresh: View, list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        layOut(refresh)
        val t = SystemClock.uptimeMillis()
        val x = refresh.width / 2f
        val y = refresh.height - 20f
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100f, 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 1000f, 0))
    }

    /** From now on, each range that [rv]'s adapter reports changed or inserted past its own end ("start+count>size"). */
    fun overruns(rv: RecyclerView): List<String> {
        val out = mutableListOf<String>()
        val adapter = rv.adapter!!
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int) = check(start, count)
            override fun onItemRangeInserted(start: Int, count: Int) = check(start, count)
            fun check(start: Int, count: Int) { if (start + count > adapter.itemCount) out += "$start+$count>${adapter.itemCount}" }
        })
        return out
    }

    /** Binds the view of row [first] to row [then], as the list does when it recycles a row's view; returns that view. */
    @Suppress("UNCHECKED_CAST")
    fun rebind(rv: RecyclerView, first: Int, then: Int): View {
        val holder = rv.getChildViewHolder(row(rv, first))
        // the list lets go of the holder's binding before it binds it again, so the holder takes the new position
        RecyclerView.ViewHolder::class.java.getDeclaredField("mBindingAdapter").apply { isAccessible = true }.set(holder, null)
        (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, then)
        return holder.itemView
    }

    /** Shows a fragment built from its route, in a bare activity, as a tab or a pager of the app shows it. */
    fun host(postcard: Postcard): Fragment {
        val f = postcard.navigation() as Fragment
        val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    /** Navigates to an ARouter path as the app does and returns the screen it started. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(postcard: Postcard): T {
        postcard.navigation()
        return started() as T? ?: error("nothing started for ${postcard.path}")
    }

    /** Runs the main looper (and lets the server's answers arrive) until [done] or the time is up. */
    fun idleUntil(millis: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /**
     * Lets the app's server calls in flight answer before a test ends: an answer handled after the
     * test would run during the next test's set-up, when Robolectric has no application.
     */
    fun settle() {
        val handler = java.lang.reflect.Proxy.getInvocationHandler(RetrofitManager.service)
        val retrofit = handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as Retrofit
        val calls = (retrofit.callFactory() as OkHttpClient).dispatcher
        val main = shadowOf(Looper.getMainLooper())
        idleUntil(15_000) { calls.runningCallsCount() == 0 }
        main.idleFor(Duration.ofMillis(50))
        // an answer that a view model reads in Dispatchers.IO reaches the main looper a moment after
        // its call has ended: wait until 100 ms pass with nothing more arriving and no call running
        val end = System.currentTimeMillis() + 5_000
        var quiet = 0
        while (quiet < 10 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            if (main.isIdle && calls.runningCallsCount() == 0) quiet++ else {
                quiet = 0
                idleUntil(15_000) { calls.runningCallsCount() == 0 }
            }
        }
    }

    /**
     * Takes the test's windows off the screen. Robolectric leaves them attached, and every screen
     * has ImmersionBar's keyboard listener on its layout passes; a window laid out again by a late
     * answer would run it during the next test's set-up, when Robolectric has no application.
     */
    fun closeWindows() {
        val windows = WindowManagerGlobal.getInstance()
        for (view in windows.windowViews) windows.removeView(view, true) // windowViews is a copy
    }

    /** The text of the last toast; utilcode's ToastUtils shows it in a view of its own. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
}

/** The Robolectric application: the harness first, then the app's own start-up. */
class TestApp : MyApp() {
    override fun onCreate() {
        Harness.prepare(this)
        super.onCreate()
    }

    override fun onTerminate() {
        Harness.settle()
        Harness.closeWindows()
        super.onTerminate()
    }
}
