/*
 * Wraps the question and post endpoints. Each suspend function puts its query values into a map,
 * sends it through httpRequest, and returns the HttpResponse from RequestResult.Success or null on
 * RequestResult.Failure. Callers therefore get no failure details and only need a null check. Most
 * functions build the map with the ParamsBuilder chain; the first finBbsByType fills a local
 * HashMap instead.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.model.HttpResponse

object QuestionRepository {

    /**
     * Fetches only page 1, and the page size depends on type: type 1 asks for 4 entries, and any
     * other type, for example 2, asks for 3.
     */
    suspend fun finBbsByType(type: Int): HttpResponse? {
        val map = HashMap<String, Any>().also {
            it["type"] = type
            it["pageNum"] = 1
            it["pageSize"] = if (type == 1) 4 else 3
        }
        return when (val result = httpRequest(url = "/Question/finBbsByType", params = map)) {
            is RequestResult.Success -> {
                // The local map is emptied once the response arrives, on both the success and
                // failure branches.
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
     * Paged overload of finBbsByType: the caller picks the page, and each page holds 20 entries.
     */
    suspend fun finBbsByType(type: Int, pageNum: Int): HttpResponse? {
        val map: MutableMap<String, Any> = ParamsBuilder.clearParams()
            .addParams("pageNum", pageNum)
            .addParams("pageSize", 20)
            .addParams("type", type)
            .build()
        return when (val result = httpRequest(url = "/Question/finBbsByType", params = map)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Search by title, with the same 20-entry paging as the paged finBbsByType.
     */
    suspend fun finBbsByTitle(title: String,pageNum: Int): HttpResponse? {
        val map = ParamsBuilder.clearParams()
            .addParams("pageNum", pageNum)
            .addParams("pageSize", 20)
            .addParams("title", title)
            .build()
        return when (val result = httpRequest(url = "/Question/finBbsByTitle", params = map)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun finBbsIuid(iuid: String,type: Int,pageNum: Int): HttpResponse? {
        // The parameter key is the upper-case "IUID", and the path ends in finBbsByIUID, unlike
        // the function name.
        val map = ParamsBuilder.clearParams()
            .addParams("IUID", iuid)
            .addParams("type", type)
            .addParams("pageNum", pageNum)
            .addParams("pageSize", 20)
            .build()
        return when (val result = httpRequest(url = "/Question/finBbsByIUID", params = map)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**帖子点赞*/
    suspend fun addBbsZan(iuid: String): HttpResponse? {
        val map = ParamsBuilder.clearParams()
            .addParams("IUID", iuid)
            .build()
        // Passes showLoading=false, while every other call here uses httpRequest's default for
        // that argument.
        return when (val result = httpRequest(showLoading=false,url = "/TalkMine/addBBSzan", params = map)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }


}
