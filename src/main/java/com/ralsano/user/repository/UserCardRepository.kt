package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.model.HttpResponse

/**会员卡相关*/
object UserCardRepository {

    /**获取余额 */
    suspend fun getBalance(): HttpResponse? {
        // Passes retryCount = 1 to httpRequest. A failure still yields null.
        return when (val result = httpRequest(url = " /api/v1/UserCard/getBalance", retryCount = 1)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun geTall(): HttpResponse? {
        // Same retry count and null-on-failure handling as getBalance.
        return when (val result = httpRequest(url = " /api/v1/usercard/getall", retryCount = 1)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

}
