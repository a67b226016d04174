/*
 * Exposes backend endpoints as suspend functions that must be called from a coroutine. Each one
 * optionally assembles request parameters with ParamsBuilder, passes a relative URL to
 * httpRequest, and unwraps the RequestResult. Success yields its data and Failure yields null, so
 * callers get a nullable HttpResponse and cannot tell failure causes apart. The object holds no
 * fields of its own.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.model.HttpResponse

object IndexRepository {
    /**
     * Sends the phone number under the key "phone" to the SMS endpoint and returns null if the
     * request fails.
     */
    suspend fun getCode(phone: String): HttpResponse? {
        val builder = ParamsBuilder.clearParams()
                .addParams("phone", phone)
                .build()
        return when (val result = httpRequest(url = "/api/v1/Account/sendSms", params = builder)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Picks the endpoint from unionId. When it is null, only userName and sms_code are sent to the
     * login/register path. When it is non-null, the request goes to the WeChat login path with
     * "unionid" added as well.
     */
    suspend fun loginRegister(userName: String, smscode: String, unionId: String?): HttpResponse? {
        val api: String
        val builder = ParamsBuilder.clearParams()
                .addParams("userName", userName)
                .addParams("sms_code", smscode)
        if (unionId == null) {
            api = " mine/Login_register"
        } else {
            api = "/mine/weiXinLoginUserApp"
            builder.addParams("unionid", unionId)
        }
        // This is the only call in this object that passes a loadingMessage to httpRequest.
        return when (val result = httpRequest(loadingMessage = "登录/注册中...", url = api, params = builder.build())) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Sends index under the key "type"; findProject2 uses the same key but a different path.
     */
    suspend fun projectClass(index: String): HttpResponse? {
        val builder = ParamsBuilder.clearParams()
                .addParams("type", index)
                .build()
        return when (val result = httpRequest(url = "/Index/finProduct_theclass", params = builder)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun hosptialAll(): HttpResponse? {
        return when (val result = httpRequest(url = "/index/getSettledinByAll")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun doctorAll(): HttpResponse? {
        return when (val result = httpRequest(url = "/index/getDoctorByAll")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun findProject1(): HttpResponse? {
        return when (val result = httpRequest(url = "/Index/finProject_bigclass")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun findProject2(id: String): HttpResponse? {
        val builder = ParamsBuilder.clearParams()
                .addParams("type", id)
                .build()
        return when (val result = httpRequest(url = "/index/finProject_theclass", params = builder)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    suspend fun getHospitalByHot(): HttpResponse? {
        return when (val result = httpRequest(url = "/index/getHospitalByHot")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * The key is the uppercase "IUID", not the lowercase parameter name.
     */
    suspend fun getHospitalByIUID(iuid: String): HttpResponse? {
        val builder = ParamsBuilder.clearParams()
                .addParams("IUID", iuid)
                .build()
        return when (val result = httpRequest(url = "/index/getHospitalByIUID", params = builder)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Adds two fixed values, "the_class" set to "and" and "docflag" set to "0", before the
     * caller-supplied device id and model.
     */
    suspend fun getVersion(deviceid: String, model: String):HttpResponse? {
        val builder = ParamsBuilder.clearParams()
                .addParams("the_class", "and")
                .addParams("docflag", "0")
                .addParams("deviceid", deviceid)
                .addParams("model", model)
                .build()
        return when (val result = httpRequest(url = "/index/getVersion", params = builder)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
}
