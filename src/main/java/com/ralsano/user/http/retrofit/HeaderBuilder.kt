/*
 * Collects request headers in one process-wide map that is built lazily under a lock. Calls chain
 * as clearHeader, addHeaders, build, and build hands back that same map, so later calls change
 * what an earlier caller holds.
 */
package com.ralsano.user.http.retrofit

import kotlin.LazyThreadSafetyMode

/**
 *    desc   : 封装请求 headers
 */
object HeaderBuilder {

    private val headerMap by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HashMap<String, Any>()
    }

    /**
     * 清除所有headers
     */
    fun clearHeader(): HeaderBuilder {
        if (headerMap.isNotEmpty()) {
            headerMap.clear()
        }
        return this
    }

    /**
     * 添加headers
     */
    fun addHeaders(key: String, value: Any): HeaderBuilder {
        headerMap[key] = value
        return this
    }

    fun build(): HashMap<String, Any> {
        return headerMap
    }
}
