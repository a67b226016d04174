/*
 * Runs before each ARouter navigation and decides whether it goes on, sending routes that need a
 * signed-in user to the login flow.
 */
package com.ralsano.user.arouter

import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PretreatmentService
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.util.UserUtil

/**
 * Routes marked extras = NEED_LOGIN_EXTRA open the login screen instead while nobody is signed in
 * (LoginNavigationCallback.onInterrupt carries the route on under "path").
 */
@Route(path = "/service/login")
class LoginPretreatmentService : PretreatmentService {
    override fun init(context: Context?) {
    }

    override fun onPretreatment(context: Context?, postcard: Postcard): Boolean {
        try {
            // completion fills the postcard from the route table, including extra. Without this
            // step, extra would not yet carry the route's login mark.
            LogisticsCenter.completion(postcard)
        } catch (e: NoRouteFoundException) {
            // An unknown path is let through, so the router's own lost-route handling still runs.
            return true
        }
        // Navigation goes on if the route lacks the login mark or a user is already signed in.
        if (postcard.extra != ARouterPath.NEED_LOGIN_EXTRA || UserUtil.isLogin()) return true
        LoginNavigationCallback().onInterrupt(postcard)
        // false stops this navigation, because the route has been handed to the login callback
        // instead.
        return false
    }
}
