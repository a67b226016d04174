/*
 * Wraps four home-screen endpoints as suspend calls. Each method builds an optional parameter map,
 * passes it with a path to httpRequest, and unwraps the RequestResult. On Success it returns the
 * HttpResponse, and on Failure it returns null, so callers handle errors with a null check. The
 * object keeps no state between calls because each map is local to its method.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.model.HttpResponse

object HomeRepository {

    /**
     * 按类型获取资讯列表数据
     */
    suspend fun findNews(type: String): HttpResponse? {
        val map = HashMap<String, Any>()
        // The category argument is sent under the key the_class, not under the name type.
        map["the_class"] = type
        return when (val result = httpRequest(
            url = "/home/findNewsBytheClassApp",
            params = map
        )) {
            is RequestResult.Success -> {
                // Only findNews clears its map, and it does so on both branches after the request
                // has returned.
                map.clear()
                result.data
            }
            is RequestResult.Failure -> {
                map.clear()
                null
            }
        }
    }

    /**
     * 获取科室类别
     */
    suspend fun findDepart(): HttpResponse? {
        // This is the one call here made without a parameter map.
        return when (val result = httpRequest(
            url = "/Home/findDepartByAllApp"
        )) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> {
                null
            }
        }
    }

    /**
     * 获取首页标题类型
     */
    suspend fun findItemType(type: String): HttpResponse? {
        val map = HashMap<String, Any>()
        map["type"] = type
        return when (val result = httpRequest(
            url = "/index/getUserIndexType",
            params = map
        )) {
            is RequestResult.Success -> {
                result.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }

    /**
     * 获取首页分页数据
     */
    suspend fun findItemData(page: String, the_class: String): HttpResponse? {
        // The page number arrives as a String and is sent as text next to the_class.
        val map = HashMap<String, Any>()
        map["page"] = page
        map["the_class"] = the_class
        return when (val result = httpRequest(
            url = "/index/getUserIndexStream",
            params = map
        )) {
            is RequestResult.Success -> {
                result.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }
}
