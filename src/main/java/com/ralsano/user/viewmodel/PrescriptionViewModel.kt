/*
 * Wraps prescription repository calls so that each runs on the IO dispatcher inside a coroutine
 * started by launch, and its result reaches the caller through a callback. The list and detail
 * calls parse the response's data string with fastjson. They pass null when the repository returns
 * null. The refund and update calls pass the response code and message instead.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.repository.PrescriptionRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrescriptionViewModel : BaseViewModel() {

    fun getPrescription(status: Int, pageNum: Int, function: (JSONArray?) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                PrescriptionRepository.getPrescription(status, pageNum)
            }?.let {
                function.invoke(JSON.parseArray(it.data))
            } ?: let {
                function.invoke(null)
            }
        }
    }

    fun getPreinfo(iuid: String, function: (JSONObject?) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                PrescriptionRepository.getPreinfo(iuid)
            }?.let {
                function.invoke(JSON.parseObject(it.data))
            } ?: let {
                function.invoke(null)
            }
        }
    }

    fun applyDrugRefund(iuid: String, the_memo: String, function: (Int, String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                PrescriptionRepository.applyDrugRefund(iuid, the_memo)
            }?.let {
                // A null repository result skips the callback entirely, and a missing message is
                // sent as an empty string.
                function.invoke(it.code, it.msg ?: "")
            }
        }
    }

    fun updatePrescription(
        express_fast_flag: String,
        fry_flag: String,
        askdrugheadid: String,
        function: (Int, String) -> Unit
    ) {
        launch {
            withContext(Dispatchers.IO) {
                PrescriptionRepository.updatePrescription(
                    express_fast_flag, fry_flag, askdrugheadid
                )
            }?.let {
                // Same rule as the refund call: no callback when the result is null.
                function.invoke(it.code, it.msg ?: "")
            }
        }
    }

}
