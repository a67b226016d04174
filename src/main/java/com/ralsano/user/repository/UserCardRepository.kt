/*
 * Calls member-card endpoints that take no parameters and unwraps the result:
 * RequestResult.Success gives its HttpResponse data and RequestResult.Failure gives null. Both
 * functions suspend, so they must be called from a coroutine or another suspend function.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.model.HttpResponse

/**会员卡相关*/
object UserCardRepository {

    /**获取余额 */
    suspend fun getBalance(): HttpResponse? {
        // A failure yields null.
        return when (val result = httpRequest(url = " /api/v1/UserCard/getBalance")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun geTall(): HttpResponse? {
        // Same null-on-failure handling as getBalance.
        return when (val result = httpRequest(url = " /api/v1/usercard/getall")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

}
