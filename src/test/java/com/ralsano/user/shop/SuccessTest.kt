/*
 * Opens the success page of a shop payment and checks its title and two buttons. The left button,
 * labelled with success_text3, must start OrderActivity, and the right one, "返回首页", must finish
 * the page.
 */
package com.ralsano.user.shop

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.ui.activity.OrderActivity
import com.ralsano.user.ui.activity.SuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuccessTest {
    @Test
    fun theSuccessPageOfAShopPaymentOpensTheOrdersOrGoesHome() {
        Harness.login()
        val act = Harness.open<SuccessActivity>(ARouter.getInstance().build("/app/SuccessActivity").withString("type", "shop"))
        assertEquals(act.getString(R.string.success_text1), text(act.findViewById(R.id.tv_success_title1)))
        assertEquals(act.getString(R.string.success_text3), text(act.findViewById(R.id.tv_success_left)))
        assertEquals("返回首页", text(act.findViewById(R.id.tv_success_right)))
        // Left is tapped first because the right tap finishes the activity. tap() sleeps 15 ms, so
        // the second tap isn't dropped as a fast click.
        act.findViewById<View>(R.id.tv_success_left).tap()
        assertTrue(Harness.started() is OrderActivity)
        act.findViewById<View>(R.id.tv_success_right).tap()
        assertTrue(act.isFinishing)
    }
}
