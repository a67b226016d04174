package com.ralsano.user.model

/**
 * 网络请求所有返回格式
 */
data class HttpResponse(
        val code: Int,
        val data: String?,
        val msg: String?,
        val url: String?,
        val wait: Int,
        val Accessid: Int,
        val data2: String?,
        val data3: String?,
        val data4: String?,
        val count: Int
)
