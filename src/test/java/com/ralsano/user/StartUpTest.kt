package com.ralsano.user

import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.arouter.JsonService
import com.ralsano.user.common.ARouterPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @Test
    fun appStartsWithItsLibrariesSetUp() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        assertEquals(app, MyApp.instance)
        // ARouter was initialised by MyApp: the app's routes resolve
        assertTrue(ARouter.getInstance().build(ARouterPath.AROUTER_OBJECT_SERVICE).navigation() is JsonService)
    }
}
