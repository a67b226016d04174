/*
 * Checks the app's start-up under Robolectric: the application object is the app's own class and
 * its registered instance, ARouter routes already resolve, and the start page decides between a
 * consent dialog and a direct jump by whether a user is signed in. Each start-page test builds
 * StartPageActivity, runs the main looper with Harness.idleUntil until the page is finishing, then
 * reads the Intent it started off Robolectric's list with nextStarted.
 */
package com.ralsano.user

import com.ralsano.user.Harness.nextStarted
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.arouter.JsonService
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.ui.activity.MainActivity
import com.ralsano.user.ui.activity.StartPageActivity
import com.ralsano.user.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @Test
    fun appStartsWithItsLibrariesSetUp() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        // MyApp.instance must be the very application object Robolectric created.
        assertEquals(app, MyApp.instance)
        // ARouter was initialised by MyApp: the app's routes resolve
        assertTrue(ARouter.getInstance().build(ARouterPath.AROUTER_OBJECT_SERVICE).navigation() is JsonService)
    }

    @Test
    fun loggedOutStartPageAsksConsentThenOpensMain() {
        val start = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        assertNotNull(start.findViewById<ImageView>(R.id.iv_start).drawable)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_agree_deal).performClick()
        assertFalse(dialog.isShowing)
        // Agreeing closes the dialog but starts nothing yet, so the jump to the main screen only
        // arrives once the looper runs below.
        assertNull(nextStarted())
        // The result of the wait is not checked; if the page never jumps, nextStarted is null and
        // the !! below fails the test.
        Harness.idleUntil(3000) { start.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun loggedInStartPageOpensMainWithoutDialog() {
        // This only marks the user signed in, with no saved id or token, and that is enough for
        // the page to skip the dialog.
        UserUtil.login()
        val start = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        Harness.idleUntil(3000) { start.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
