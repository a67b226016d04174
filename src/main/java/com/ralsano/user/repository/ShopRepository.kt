/*
 * Wraps the backend's shop, cart, order, refund and coupon endpoints as suspend functions. Each
 * one builds a parameter map, calls httpRequest with a fixed path and reduces the RequestResult to
 * a nullable HttpResponse. Success yields the response's data; Failure yields null, and the reason
 * for the failure is not passed on. Most methods chain their parameters from
 * ParamsBuilder.clearParams() through to build(), while productIuid fills a local HashMap by hand.
 * The object declares no fields of its own.
 */
package com.ralsano.user.repository

import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.model.HttpResponse

/**
 * A singleton with no fields, and every method in it is a suspend function, so calls must come
 * from a coroutine or from another suspend function.
 */
object ShopRepository {

    /**
     * 根据分类查商品
     * @param type String
     * @param page Int
     * @param limit Int
     * @param bigClass String
     */
    suspend fun productType(
        type: String,
        page: Int,
        limit: Int,
        bigClass: String
    ): HttpResponse? {
        // The four values go under the keys type, page, limit and big_class. The overload below
        // makes the same request without big_class.
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("type", type)
                .addParams("page", page)
                .addParams("limit", limit)
                .addParams("big_class", bigClass)
                .build()
        // Success returns result.data unchanged. Failure becomes null without being inspected, so
        // the caller only ever sees null when something goes wrong.
        return when (val result =
            httpRequest(url = "/shop/findProductByType", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * 根据分类查商品
     * @param type String
     * @param page Int
     * @param limit Int
     */
    suspend fun productType(
        type: String,
        page: Int,
        limit: Int
    ): HttpResponse? {
        // Same endpoint as the four-argument overload, but the big_class key is left out of the
        // map entirely rather than sent empty.
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("type", type)
                .addParams("page", page)
                .addParams("limit", limit)
                .build()
        return when (val result =
            httpRequest(url = "/shop/findProductByType", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 根据IUID查商品详情
     * @param iuid String
     */
    suspend fun productIuid(iuid: String): HttpResponse? {
        // Built by hand instead of through ParamsBuilder, this map lives only for this call and
        // holds the single iuid entry.
        val hashMap = HashMap<String, Any>()
        hashMap["iuid"] = iuid
        return when (val result =
            httpRequest(url = "/shop/getProductByIUID", params = hashMap)) {
            is RequestResult.Success -> {
                // Both branches clear the map only after httpRequest has returned, then hand back
                // the result the same way the other methods do.
                hashMap.clear()
                result.data
            }
            is RequestResult.Failure -> {
                hashMap.clear()
                null
            }
        }
    }
    /**
     * 添加商品至购物车
     * @param productid String
     * @param productpoaid String
     * @param the_num Int
     */
    suspend fun addcart(productid: String, productpoaid: String, the_num: Int): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("productid", productid)
                .addParams("productpoaid", productpoaid)
                .addParams("the_num", the_num)
                .build()
        // the_num is added as an Int with no range check here, so zero or negative quantities
        // reach the server as given.
        return when (val result = httpRequest(url = "/shop/addShopCart", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 获取购物车列表
     */
    suspend fun findShopCart(): HttpResponse? {
        // No params argument is passed, so httpRequest's default parameters apply. The same holds
        // for findProductByIndex and findCouponsByUser.
        return when (val result = httpRequest(url = "/shop/findShopCart")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 查询首页商品
     */
    suspend fun findProductByIndex(): HttpResponse? {
        return when (val result = httpRequest(url = "/shop/findProductByIndex")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 更新购物车
     * @param iuid String
     * @param the_num Int
     */
    suspend fun updateShopCart(
        iuid: String,
        the_num: Int
    ): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("iuid", iuid)
                .addParams("the_num",the_num)
                .build()
        // The cart row is identified by iuid, and the new quantity is sent under the_num as given.
        return when (val result = httpRequest(url = "/shop/updateShopCart", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * 删除购物车
     * @param iuid String
     */
    suspend fun deleteShopCart(iuid: String): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("iuid", iuid)
                .build()
        return when (val result = httpRequest(url = "/shop/deleteShopCart", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> {
                // This is the only failure branch in the object that shows a toast, and the caller
                // still receives null. A caller that also reports failures would therefore show
                // two messages for one failed delete.
                ToastUtils.showShort("删除订单失败")
                null
            }
        }
    }

    /**
     * 添加订单
     * @param head String
     * @param detail String
     */
    suspend fun addOrder(
        head: String,
        detail: String
    ): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("param_head", head)
                .addParams("param_detali", detail)
                .build()
        return when (val result = httpRequest(url = "/shop/addOrder", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 根据地址添加订单
     * @param addiuid String
     * @param param_detali String
     */
    suspend fun addOrderByAddress(addiuid: String, param_detali: String):
            HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("addiuid", addiuid)
                .addParams("param_detali", param_detali)
                .build()
        return when (val result = httpRequest(url = "/shop/addOrderByAddress", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 搜索商品
     * @param name String 商品名称
     */
    suspend fun searchProduct(name: String): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .apply {
                // An empty name leaves the key out rather than sending an empty string. Paging is
                // fixed: searchProduct("") sends only pageNum=1 and pageSize=40, and no later page
                // can be requested through this method.
                if (name.isNotEmpty()) {
                    addParams("name", name)
                }
            }.addParams("pageNum", 1).addParams("pageSize", 40).build()
        return when (val result = httpRequest(url = "/shop/searchProduct", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * 添加VIP订单
     */
    suspend fun addOrderVip(iuid: String): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("iuid", iuid)
                .build()
        // Unlike addOrder and addOrderByAddress, the VIP order takes only an iuid and no head or
        // detail strings.
        return when (val result = httpRequest(url = "/shop/addOrderVip", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * 添加医生订单
     */
    suspend fun addDoctorOrder(patientId: String, timeId: String): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("patientID", patientId)
                .addParams("timeID", timeId)
                .build()
        return when (val result = httpRequest(url = "/shop/addDoctorOrder", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * 申请退款
     */
    suspend fun applyRefund(iuid: String, the_memo: String): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("iuid", iuid)
                .addParams("the_memo", the_memo)
                .build()
        return when (val result = httpRequest(url = "/shop/applyRefund", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 查询用户列表优惠券
     */
    suspend fun findCouponsByUser(): HttpResponse? {
        // The coupon endpoints sit under /Coupons rather than /shop.
        return when (val result = httpRequest(url = "/Coupons/findCouponsByUser")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
    /**
     * 根据优惠券查询商品
     */
    suspend fun productCoupon(
        iuid: String,
        page: Int,
        size: Int
    ): HttpResponse? {
        val hashMap =
            ParamsBuilder.clearParams()
                .addParams("IUID", iuid)
                .addParams("page", page)
                .addParams("size", size)
                .build()
        return when(val result = httpRequest(url = "/Coupons/getProdutByCoupons", params = hashMap)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
}
