/*
 * Forwards payment, order and WeChat login/binding requests to PayRepository and returns results
 * through caller-supplied callbacks. Each method starts a coroutine with the base class's launch
 * and runs the repository call inside withContext(Dispatchers.IO). The callback runs after that
 * call returns, and only if the response is non-null. Otherwise nothing is reported to the caller.
 * Methods differ only in what they hand back: the raw data string, a fastjson JSONObject parsed
 * from it, or the whole HttpResponse.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.model.ShopCart
import com.ralsano.user.repository.PayRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayViewModel : BaseViewModel() {
    fun alipayOrder(id: String, type: String,DrugPay:String="", function: (String) -> Unit) {
        launch {
            // A null response skips the callback entirely, while a response whose data is null
            // still calls it with an empty string.
            withContext(Dispatchers.IO) { PayRepository.alipayOrder(id, type,DrugPay) }?.let {
                function.invoke(it.data ?: "")
            }
        }
    }

    fun wechatOrder(id: String, type: String,DrugPay:String="", function: (JSONObject) -> Unit) {
        launch {
            withContext(Dispatchers.IO) { PayRepository.wechatOrder(id, type,DrugPay) }?.let {
                val jsonObject: JSONObject = JSON.parseObject(it.data)
                function.invoke(jsonObject)
            }
        }
    }

    fun UserCardPay(id: String, type: String, DrugPay:String="",function: (HttpResponse) -> Unit) {
        launch {
            // The whole response is passed on so the caller can read its status as well as its
            // data.
            withContext(Dispatchers.IO) { PayRepository.UserCardPay(id, type,DrugPay) }?.let {
                function.invoke(it)
            }
        }
    }

    fun wechatLogin(code: String, function: (JSONObject) -> Unit) {
        launch {
            withContext(Dispatchers.IO) { PayRepository.wechatLogin(code) }?.let {
                val jsonObject: JSONObject = JSON.parseObject(it.data)
                function.invoke(jsonObject)
            }
        }
    }

    fun wechatBinding(
        mobile: String,
        code: String,
        unionId: String,
        function: (JSONObject, Int) -> Unit
    ) {
        launch {
            withContext(Dispatchers.IO) { PayRepository.wechatBinding(mobile,code,unionId) }?.let {
                val jsonObject: JSONObject = JSON.parseObject(it.data)
                // The callback receives the response code alongside the parsed data so callers can
                // branch on the server status.
                function.invoke(jsonObject,it.code)
            }
        }
    }


    /**
     * A null order_iuid is forwarded to the repository unchanged.
     */
    fun getPayInfo(add_iuid: String, list: ArrayList<ShopCart>, order_iuid:String?=null, function: (String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) { PayRepository.getPayInfo(add_iuid,list,order_iuid) }?.let { function.invoke(it.data ?: "") }
        }
    }

    fun addOrderNew(add_iuid: String, list: ArrayList<ShopCart>, couponse_iuid: String?=null, function: (String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) { PayRepository.addOrderNew(add_iuid,list,couponse_iuid) }?.let { function.invoke(it.data ?: "") }
        }
    }

}
