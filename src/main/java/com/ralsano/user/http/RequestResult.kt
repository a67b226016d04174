/*
 * Models a request outcome as one of two cases: Success holds the parsed HttpResponse, and Failure
 * holds a code and a message; toString prints each case.
 */
package com.ralsano.user.http

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.HttpResponse

sealed class RequestResult {
    class Success(val data: HttpResponse) : RequestResult() {
        override fun toString(): String {
            return JSON.toJSONString(data)
        }
    }

    class Failure(val code: Int, val message: String) : RequestResult() {
        override fun toString(): String {
            return "RequestResult(code=$code, message=$message)"
        }
    }
}
