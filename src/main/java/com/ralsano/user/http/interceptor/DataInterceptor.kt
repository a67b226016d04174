/*
 * Watches responses for a token cookie and saves its value through UserUtil, then returns the
 * response itself untouched.
 */
package com.ralsano.user.http.interceptor

import com.ralsano.user.util.UserUtil
import okhttp3.Interceptor
import okhttp3.Response

class DataInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val response = chain.proceed(chain.request())

        //获取header的token
        if (response.headers("set-cookie").isNotEmpty()) {
            val header = response.headers("set-cookie")[0]
            // Only the first set-cookie header is read. For example, "token=ab12; Path=/" gives
            // "token=ab12", and then "ab12" is saved.
            val token = header.split(";")[0]
            if (token.isNotEmpty() && token.contains("token=")) {
                UserUtil.saveToken(token.split("token=")[1])
            }
        }

        return response
    }
}
