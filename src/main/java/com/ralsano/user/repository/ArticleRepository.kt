/*
 * Fetches an article or a bulletin by id with one httpRequest call each and hands back the raw
 * HttpResponse, so callers read title, the_note and other fields from it themselves.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.model.HttpResponse

/**
 * 文章与公告。
 * Every call maps RequestResult.Failure to null, like the other repositories.
 */
object ArticleRepository {
    /** 文章详情 (NewsInfo) */
    suspend fun findNewsIuid(iuid: String): HttpResponse? {
        // The parameter key here is the upper-case "IUID", unlike the lower-case "iuid" the Ask
        // endpoints take.
        return when (val result = httpRequest(url = "/Article/findNewsByIUID", params = mapOf("IUID" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 公告详情: title, the_note */
    suspend fun findBulletin(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Article/findBulletinByIUID", params = mapOf("IUID" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
}
