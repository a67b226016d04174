/*
 * Attaches the stored login token to outgoing requests while a user is logged in; other requests
 * are forwarded unchanged.
 */
package com.ralsano.user.http.interceptor

import com.ralsano.user.util.UserUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AddHeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        if (UserUtil.isLogin()) {
            // addHeader appends, so any token header already on the request is kept alongside this
            // one.
            builder.addHeader("token", UserUtil.getToken())//登录后的headers判断，添加token等
        }
        return chain.proceed(builder.build())
    }

}
