package com.ralsano.user

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.ui.activity.StartPageActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): runs the app from its launcher under Robolectric, agrees to the terms,
 * follows the jump to the main screen, then opens the ARouter path given as -Dapp.path, if any.
 * Each screen shown is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val screens = File("target/screens").apply { mkdirs() }

    private fun save(name: String, view: View) {
        Harness.idleUntil(1500) { false }
        if (view.width == 0) Harness.layOut(view)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: ${File(screens, "$name.png").absolutePath}")
    }

    @Test
    fun start() {
        val start = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        save("01_start_page", start.window.decorView)
        ShadowDialog.getLatestDialog()?.let { dialog ->
            save("02_agreement", dialog.window!!.decorView)
            dialog.findViewById<View>(R.id.tv_agree_deal).performClick()
        }
        Harness.idleUntil(3000) { start.isFinishing }
        Harness.started()?.let { main ->
            Harness.idleUntil(3000) { false }
            save("03_${main.javaClass.simpleName}", main.window.decorView)
        }
        val path = System.getProperty("app.path")?.takeIf { it.isNotBlank() } ?: return
        ARouter.getInstance().build(path).navigation()
        val screen = Harness.started() ?: error("no screen at $path")
        Harness.idleUntil(3000) { false }
        save("04_" + path.trim('/').replace('/', '_'), screen.window.decorView)
    }
}
