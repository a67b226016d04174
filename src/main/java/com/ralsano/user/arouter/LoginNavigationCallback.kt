/*
 * When an interceptor stops a navigation, sends the user to the ACTIVITY_PW_LOGIN route instead,
 * carrying the blocked request's extras and its path under "path". Found, lost and arrival events
 * do nothing.
 */
package com.ralsano.user.arouter

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.common.ARouterPath

class LoginNavigationCallback:NavigationCallback {
    override fun onFound(postcard: Postcard) {
    }

    override fun onLost(postcard: Postcard) {
    }

    override fun onArrival(postcard: Postcard) {
    }

    override fun onInterrupt(postcard: Postcard) {
        ARouter.getInstance().build(ARouterPath.ACTIVITY_PW_LOGIN).with(postcard.extras)
            .withString("path",postcard.path).navigation()
    }
}
