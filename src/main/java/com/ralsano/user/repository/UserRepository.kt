/*
 * Wraps the app's user-related HTTP endpoints as suspend functions on a singleton object. Each
 * function builds its parameters, calls the shared httpRequest helper with a fixed path and
 * unwraps the RequestResult. Every function turns Success into its data and Failure into null, so
 * callers get only a nullable HttpResponse and cannot tell why a call failed. Parameters come from
 * a ParamsBuilder chain started with clearParams, or from a plain map; faceAi sends a multipart
 * file instead. The object declares no fields of its own, so its functions need no particular call
 * order.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.http.util.UploadFileUtil
import com.ralsano.user.model.HttpResponse
import java.io.File

object UserRepository {

    /**
     * Passes false as the first positional argument of httpRequest, as myIndex also does; every
     * other function here leaves that argument at its default.
     */
    suspend fun indexUserInfo(): HttpResponse? {
        val result = httpRequest(false, url = "/User/getIndexUserInfo")
        // The when has no else branch, so it compiles only because RequestResult's subtypes are
        // exactly Success and Failure; adding a subtype would make every function in this object
        // fail to compile until it is handled.
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * The caller's text is sent under the key target_note rather than a key named after the
     * parameter.
     */
    suspend fun updateUserInfo(info: String): HttpResponse? {
        val map = ParamsBuilder.clearParams()
            .addParams("target_note", info)
            .build()
        val result = httpRequest(url = "/user/updateUserInfo", params = map)
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun myIndex(): HttpResponse? {
        val result = httpRequest(false, url = "/user/getMyIndex")
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun myCollect(): HttpResponse? {
        val result = httpRequest(url = "/user/finFavMyCollect")
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun faceAiIndex(): HttpResponse? {
        val result = httpRequest(url = "/user/getFaceAiIndex")
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun faceAiResult(iuid: String): HttpResponse? {
        val map = ParamsBuilder.clearParams()
            .addParams("IUID", iuid)
            .build()
        val result = httpRequest(url = "/user/getFaceAiResult", params = map)
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun vipPrice(): HttpResponse? {
        val result = httpRequest(url = "/user/getVipPrice")
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Calls the same endpoint with the same IUID key as finFavByUser; the two differ only in the
     * fixed type value they send.
     */
    suspend fun favByUser(iuid: String): HttpResponse? {
        val map = ParamsBuilder.clearParams()
            .addParams("type", "商品")
            .addParams("IUID", iuid)
            .build()
        val result = httpRequest(url = "/user/getFavByUserApp", params = map)
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }


    suspend fun myOrderBook(): HttpResponse? {
        val result = httpRequest(url = "/user/getMyOrderBook")
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun finFav(): HttpResponse? {
        val result = httpRequest(url = "/user/finFav")
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Builds a plain map with hashMapOf instead of using ParamsBuilder, yet sends the same two
     * keys as favByUser.
     */
    suspend fun finFavByUser(iuid: String): HttpResponse? {
        val map = hashMapOf<String, Any>(
            "type" to "医生",
            "IUID" to iuid
        )
        val result = httpRequest(url = "/user/getFavByUserApp", params = map)
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * isFav picks the endpoint: true sends the same type and id to /user/deleteFav, and false
     * sends them to /user/addFav. For example, isFav = true with id "42" posts type and "42" to
     * the delete path.
     */
    suspend fun addOrDeleteFav(id: String, type: String, isFav: Boolean): HttpResponse? {
        val map = ParamsBuilder.clearParams()
            .addParams("type", type)
            .addParams("id", id)
            .build()
        val url = if (isFav) "/user/deleteFav" else "/user/addFav"
        val result = httpRequest(url = url, params = map)
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * The order id is sent under order_id, and type is passed as the number 1 rather than as a
     * string.
     */
    suspend fun getLogistics(id: String): HttpResponse? {
        val map = ParamsBuilder.clearParams()
            .addParams("order_id", id)
            .addParams("type", 1)
            .build()
        val result = httpRequest(url = "/user/getLogistics", params = map)
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun faceAi(path: String): HttpResponse? {
        // The file at path is converted into a multipart body before any request is made, and this
        // call sends no params map.
        val fileToMultipartBody = UploadFileUtil.fileToMultipartBody(File(path))
        // The file goes in multipartFile with contentType = 3 instead of params, and loadingMessage
        // supplies the text shown while it uploads.
        val result = httpRequest(loadingMessage = "图片上传中...", url = "/user/faceAi", multipartFile = fileToMultipartBody, contentType = 3)
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Takes no parameters, like vipPrice and myOrderBook; only the request path differs.
     */
    suspend fun getUserAddress(): HttpResponse? {
        val result = httpRequest(url = "/user/getUserAddress")
        return when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

}
