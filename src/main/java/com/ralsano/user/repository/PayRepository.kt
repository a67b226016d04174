/*
 * Wraps the backend's payment, WeChat login and order endpoints as suspend calls. Each function
 * builds a request, passes it to httpRequest and unwraps the RequestResult: Success yields its
 * data and Failure yields null, so null is the only failure signal callers get. The payment and
 * login calls send key/value params built with ParamsBuilder. getPayInfo and addOrderNew instead
 * turn a ShopCart list into PayQuesProductInfo entries and post them as a JSON body. The object
 * declares no fields, so no state is kept between calls.
 */
package com.ralsano.user.repository

import com.alibaba.fastjson.JSON
import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.model.AddOrderNewInfo
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.model.PayQuesInfo
import com.ralsano.user.model.PayQuesProductInfo
import com.ralsano.user.model.ShopCart
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

object PayRepository {

    /**
     * Requests an Alipay order for the id, which is sent under "iuid". DrugPay defaults to an
     * empty string and is still sent as a param when the caller omits it.
     */
    suspend fun alipayOrder(id: String, type: String, DrugPay : String = ""): HttpResponse? {
        val params = ParamsBuilder.clearParams()
            .addParams("iuid", id)
            .addParams("type", type)
            .addParams("DrugPay", DrugPay)
            .build()

        // Whatever detail a Failure carries is dropped here, so callers cannot tell why the
        // request failed.
        return when (val result = httpRequest(
            url = "/Pay/getAliPayUnifiedOrder",
            params = params
        )) {
            is RequestResult.Success -> {
                result.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }

    /**
     * Sends the same params as alipayOrder to the WeChat endpoint, plus a fixed h5_doc of 0.
     */
    suspend fun wechatOrder(id: String, type: String, DrugPay : String = ""): HttpResponse? {
        val params = ParamsBuilder.clearParams()
            .addParams("iuid", id)
            .addParams("type", type)
            .addParams("DrugPay", DrugPay)
            .addParams("h5_doc", 0)
            .build()
        return when (val result = httpRequest(
            url = "/Pay/GetUnifiedOrderResult",
            params = params
        )) {
            is RequestResult.Success -> {
                result.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }

    /**
     * Unlike the two order calls, this one sends the id under "pay_no" rather than "iuid".
     */
    suspend fun UserCardPay(id: String, type: String, DrugPay : String = ""): HttpResponse? {
        val params = ParamsBuilder.clearParams()
            .addParams("pay_no", id)
            .addParams("type", type)
            .addParams("DrugPay", DrugPay)
            .build()

        return when (val result = httpRequest(
            url = "/Pay/UserCardPay",
            params = params
        )) {
            is RequestResult.Success -> {
                result.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }


    //微信登录
    suspend fun wechatLogin(code: String): HttpResponse? {
        // Sends the code with a fixed H5ORDOC of 0. The HttpResponse comes back as is, with no
        // login fields read from it here.
        val params = ParamsBuilder.clearParams()
            .addParams("H5ORDOC", 0)
            .addParams("code", code)
            .build()

        return when (val response = httpRequest(
            url = "/weixin/WeiXinLogin2",
            params = params
        )) {
            is RequestResult.Success -> {
                response.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }

    //微信登录后绑定手机号
    suspend fun wechatBinding(mobile: String, code: String, unionId: String): HttpResponse? {
        // The mobile number goes under "userName" and the code under "sms_code", and isDoc is
        // fixed at 0.
        val params = ParamsBuilder.clearParams()
            .addParams("userName", mobile)
            .addParams("sms_code", code)
            .addParams("unionid", unionId)
            .addParams("isDoc", 0)
            .build()

        return when (val response = httpRequest(
            url = "/mine/weiXinLoginUserApp",
            params = params
        )) {
            is RequestResult.Success -> {
                response.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }


    // 查询支付项
    suspend fun getPayInfo(add_iuid : String,  list : ArrayList<ShopCart>, order_iuid : String? = null): HttpResponse? {
        // Details keep the cart order, one entry per ShopCart. An empty list gives an empty
        // details array in the body.
        val details = ArrayList<PayQuesProductInfo>()
        for (i in list.indices) {
            val shopCart = list[i]
            var shareId = shopCart.share_id
            // An empty share_id becomes the four-letter text "null", not a JSON null. For example,
            // share_id "" is sent as "null", while "abc" stays "abc".
            if (shareId == "") {
                shareId = "null"
            }
            // theNum is sent as text, so a quantity of 2 becomes "2".
            details.add(PayQuesProductInfo(shopCart.productid, shopCart.productpoaid,  shareId, shopCart.iUID, shopCart.theNum.toString()))
        }
        // order_iuid is null unless the caller supplies one.
        val payQuesInfo = PayQuesInfo(add_iuid, details, order_iuid)
        // This body is JSON serialized by fastjson from PayQuesInfo. Unlike the calls above, these
        // fields are not form params, so the request also passes contentType = 5.
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSON.toJSONString(payQuesInfo))
        return when (val result = httpRequest(
            url = "/order/getPayInfo",
            requestBody = requestBody,
            contentType = 5
        )) {
            is RequestResult.Success -> {
                result.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }

    /**
     * 下单（新版）
     *
     * @param list 下单列表
     * @param couponse_iuid 优惠券Iuid
     */
    suspend fun addOrderNew(
        add_iuid : String,
        list : ArrayList<ShopCart>,
        couponse_iuid : String? = null
    ): HttpResponse? {
        // Builds the same product entries as getPayInfo, with the same rule turning an empty
        // share_id into "null", so both requests describe a cart the same way.
        val details = ArrayList<PayQuesProductInfo>()
        for (i in list.indices) {
            val shopCart = list[i]
            details.add(PayQuesProductInfo(shopCart.productid, shopCart.productpoaid, if(shopCart.share_id == "") "null" else shopCart.share_id, shopCart.iUID, shopCart.theNum.toString()))
        }
        // The third field here carries the coupon iuid, where getPayInfo passes an order iuid.
        val orderInfo = AddOrderNewInfo(add_iuid, details, couponse_iuid)
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSON.toJSONString(orderInfo))

        // Posted as JSON with the same contentType as getPayInfo, and a Failure again becomes
        // null.
        return when (val result = httpRequest(
            url = "/order/addOrder",
            requestBody = requestBody,
            contentType = 5
        )) {
            is RequestResult.Success -> {
                result.data
            }
            is RequestResult.Failure -> {
                null
            }
        }
    }

}
