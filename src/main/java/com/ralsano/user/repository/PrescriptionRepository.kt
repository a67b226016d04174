/*
 * Wraps four prescription HTTP endpoints in a singleton with no fields of its own. Each method
 * builds its request parameters starting from ParamsBuilder.clearParams(), sends them to a fixed
 * path through httpRequest, and unwraps the RequestResult: Success yields its HttpResponse data,
 * and Failure yields null. Callers therefore receive null for any failed request, with no failure
 * detail.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.model.HttpResponse

object PrescriptionRepository{
    // 0 药方列表
    suspend fun getPrescription( status: Int,pageNum: Int): HttpResponse? {
        // H5ORDOC is always 0 and the page size always 20, so only status and pageNum vary; for
        // example, pageNum 3 with status 1 sends page=3, size=20.
        val params = ParamsBuilder.clearParams()
            .addParams("H5ORDOC", 0)
            .addParams("status", status)
            .addParams("page", pageNum)
            .addParams("size", 20)
            .build()
        return when (val ret = httpRequest(url = "/Prescription/getPrescription", params = params)) {
            is RequestResult.Success -> ret.data
            is RequestResult.Failure -> {
                // The Failure contents are dropped, so a null result cannot tell one kind of
                // failure from another.
                null
            }
        }
    }

    suspend fun getPreinfo( iuid: String): HttpResponse? {
        val params = ParamsBuilder.clearParams()
            .addParams("iuid",iuid)
            .build()
        return when (val ret = httpRequest(url = "/Prescription/getPreInfoApp_new", params = params)) {
            is RequestResult.Success -> ret.data
            is RequestResult.Failure -> {
                null
            }
        }
    }

    // /Prescription/applyDrugRefund 申请退款iuid：  the_memo：
    suspend fun applyDrugRefund( iuid: String,the_memo:String): HttpResponse? {
        // Both values are sent under the same names as the arguments, unchanged.
        val params = ParamsBuilder.clearParams()
            .addParams("iuid",iuid)
            .addParams("the_memo",the_memo)
            .build()
        return when (val ret = httpRequest(url = "/Prescription/applyDrugRefund", params = params)) {
            is RequestResult.Success -> ret.data
            is RequestResult.Failure -> {
                null
            }
        }
    }

    // /Prescription/updatePrescription 处方修改
    suspend fun updatePrescription( express_fast_flag: String,fry_flag:String,askdrugheadid:String): HttpResponse? {
        // All three flags are sent as strings exactly as given, with no validation here.
        val params = ParamsBuilder.clearParams()
            .addParams("express_fast_flag",express_fast_flag)
            .addParams("fry_flag",fry_flag)
            .addParams("askdrugheadid",askdrugheadid)
            .build()
        return when (val ret = httpRequest(url = "/Prescription/updatePrescription", params = params)) {
            is RequestResult.Success -> ret.data
            is RequestResult.Failure -> {
                null
            }
        }
    }
}
