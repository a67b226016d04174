package com.ralsano.user.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** Online cache: GET answers are stored for offline use, but always fetched anew while online. */
class NetCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (request.method != "GET") return response
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=0")
            .build()
    }
}
