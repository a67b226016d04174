/*
 * Follows the same chained pattern for request parameters: one shared map is cleared by
 * clearParams and filled by addParams, where a later value replaces an earlier one for the same
 * key, and build returns it as-is.
 */
package com.ralsano.user.http.retrofit

import kotlin.LazyThreadSafetyMode

/**
 *    desc   : 封装请求参数
 */
object ParamsBuilder {

    private val paramsMap by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HashMap<String, Any>()
    }

    /**
     * 清除所有参数
     */
    fun clearParams(): ParamsBuilder {
        if (paramsMap.isNotEmpty()) {
            paramsMap.clear()
        }
        return this
    }

    /**
     * 添加参数
     */
    fun addParams(key: String, value: Any): ParamsBuilder {
        paramsMap[key] = value
        return this
    }

    fun build(): HashMap<String, Any> {
        return paramsMap
    }
}
