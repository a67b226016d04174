/*
 * Runs one HTTP call through the Retrofit service as a suspend function and wraps the outcome in a
 * RequestResult. The contentType code and which optional arguments are present pick the service
 * method. A response counts as success only when its code is 1 or isAlwaysReturn is set. Every
 * other result, including argument checks and thrown errors, becomes a Failure passed to
 * handleException, which logs it, toasts it and may post a bus event or log the user out. The
 * loading dialog, if requested, is shown before the call and dismissed in finally on every exit
 * path.
 */
package com.ralsano.user.http

import com.alibaba.fastjson.JSONException
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.http.retrofit.RetrofitManager
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import java.net.ConnectException
import kotlin.coroutines.cancellation.CancellationException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MultipartBody
import okhttp3.RequestBody

suspend fun httpRequest(
    showLoading: Boolean = false,
    loadingMessage: String = "加载中....",
    url: String,
    headers: Map<String, Any>? = null,
    params: Map<String, Any>? = null,
    multipartFile: MultipartBody.Part? = null,
    requestBody: RequestBody? = null,
    contentType: Int = 2, //默认：post  1：get 3:Multipart 5:RequestBody 6:Multipart+参数 其他：上传文件
    isAlwaysReturn: Boolean = false//是否一直返回数据
): RequestResult {
    // The whole body sits inside try so that the early returns in the branches below still reach
    // finally and dismiss the loading dialog.
    return try {
        if (showLoading) {
            Util.withTopActivity {
                it.showLoading(loadingMessage)
            }
        }
        // For example, contentType 2 with non-empty params and null headers calls postRequest(url,
        // params), while the same call with empty params ignores headers and calls
        // postRequest(url).
        val response: HttpResponse = when (contentType) {
            1 -> {
                if (params == null || params.isEmpty()) {
                    RetrofitManager.service.getRequest(url)
                } else {
                    RetrofitManager.service.getRequest(url, params)
                }
            }
            2 -> {
                if (params == null || params.isEmpty()) {
                    RetrofitManager.service.postRequest(url)
                } else {
                    if (headers.isNullOrEmpty()) {
                        RetrofitManager.service.postRequest(url, params)
                    } else {
                        RetrofitManager.service.postRequest(url, headers, params)
                    }
                }
            }
            3 -> {
                if (multipartFile == null) {
                    // Argument failures use code -1, so handleException only logs and toasts them
                    // and never triggers the bus event or logout.
                    val failure = RequestResult.Failure(-1,"上传MultipartBody.Part不能为null")
                    handleException(failure)
                    return failure
                } else {
                    RetrofitManager.service.uploadFile(url,multipartFile)
                }
            }
            5 -> {
                //自定义Body传递
                if (requestBody == null) {
                    // Without a requestBody, mode 5 falls back to a plain GET with no parameters.
                    RetrofitManager.service.getRequest(url)
                } else {
                    RetrofitManager.service.postRequest(url,requestBody)
                }
            }
            6 -> {
                if (multipartFile == null || params == null) {
                    val failure = RequestResult.Failure(-1,"上传MultipartBody.Part不能为null")
                    handleException(failure)
                    return failure
                } else {
                    RetrofitManager.service.uploadFile(url, params, multipartFile)
                }
            }
            else -> {
                //上传文件
                if (params == null || params.isEmpty() || multipartFile == null) {
                    val failure = RequestResult.Failure(-1,"上传参数不能为null或空")
                    handleException(failure)
                    return failure
                } else {
                    RetrofitManager.service.uploadFile(url, params, multipartFile)
                }
            }
        }

        // With isAlwaysReturn set, any code such as -2 is returned as Success, so handleException
        // is skipped and no toast, bus event or logout happens.
        if (response.code == 1 || isAlwaysReturn) {
            RequestResult.Success(response)
        } else {
            // A null msg turns into the text "null" through the string template, and
            // handleException then skips the toast for it.
            val failure = RequestResult.Failure(response.code, "${response.msg}")
            handleException(failure)
            return failure
        }

    } catch (throwable: Throwable) {
        // Rethrowing cancellation lets coroutine cancellation propagate instead of becoming a
        // toasted Failure; finally still runs.
        if (throwable is CancellationException) throw throwable
        // A thrown error with no message also yields the text "null" here.
        val failure = RequestResult.Failure(-1, "${throwable.message}")
        handleException(failure, throwable)
        failure
    } finally {
        if (showLoading) {
            Util.withTopActivity {
                it.dismissLoading()
            }
        }
    }
}

/**
 * Returns true only when a throwable was passed; httpRequest ignores the return value.
 */
private fun handleException(failure: RequestResult.Failure, throwable: Throwable? = null): Boolean {
    LogUtils.e("handleException : ${failure.code}=====${failure.message}")

    // The message "null" and the duplicate-request text are not shown to the user.
    if (failure.message != "null" && failure.message != "重复请求"){
        ToastUtils.showShort(failure.message)
    }

    // Only codes -9 and -2 cause side effects beyond the log and toast.
    if (failure.code == -9) {
        BusUtils.post("smsCode")
    } else if (failure.code == -2) {
        //公共的退出登录
        UserUtil.logout()
    }

    return if (throwable != null) {
        // This is a second toast, shown after any message toast above, with a text chosen by the
        // exception type.
        ToastUtils.showShort(
            when (throwable) {
                is ConnectException, is UnknownHostException -> "当前网络连接异常，请检查网络"
                is SocketTimeoutException -> "网络请求超时，请稍后再试"
                is ProtocolException -> "网络协议错误，请检查网络"
                is JSONException -> "解析异常，请检查"
                else -> throwable.message
            }
        )
        true
    } else {
        false
    }
}
