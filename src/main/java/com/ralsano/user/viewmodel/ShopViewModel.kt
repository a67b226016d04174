/*
 * Wraps the shop-related calls of ShopRepository (products, cart, orders, refunds and coupons) for
 * a screen's view model. Each method starts a coroutine with launch, runs one repository request
 * on the IO dispatcher and hands the result to the caller's lambda. The response's data string is
 * either parsed with fastjson into model classes or generic JSON, or passed on as text. No state
 * is kept between calls, so the methods can be called in any order, and several requests can be in
 * flight at once.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.CouponBean
import com.ralsano.user.model.CouponProduct
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.model.Product
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.repository.ShopRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every method runs the repository call inside withContext(Dispatchers.IO) and invokes the
 * callback only after that block returns. A null result skips the callback entirely, so callers
 * get no signal on failure; updateShopCart and deleteShopCart instead pass the null on.
 */
class ShopViewModel : BaseViewModel() {
    /**
     * Sends bigClass (default "10") as a fourth argument. With defaults, page 1 and limit 10 fetch
     * the first ten items.
     */
    fun productType(
        type : String,
        page : Int = 1,
        limit : Int =10,
        bigClass: String = "10",
        function: (List<Product>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // The data field is parsed as a JSON array of Product objects.
                ShopRepository.productType(type, page, limit, bigClass)
            }?.let { function(JSON.parseArray(it.data, Product::class.java)) }
        }
    }

    /**
     * Unlike the overload above, sends no bigClass and defaults limit to 40, while page has no
     * default and must be given.
     */
    fun productType(type : String, page: Int, limit : Int = 40, function: (List<Product>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.productType(type, page, limit)
            }?.let { function(JSON.parseArray(it.data, Product::class.java)) }
        }
    }

    fun productIuid(iuid: String, function: (JSONObject) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // The data field is returned as a generic JSONObject rather than mapped to a model
                // class.
                ShopRepository.productIuid(iuid)
            }?.let { function(JSON.parseObject(it.data)) }
        }
    }

    fun addCart(productid : String, productpoaid : String, the_num: Int, function: () -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.addcart(productid, productpoaid, the_num)
            }?.apply {
                // The response body is not inspected, so any non-null response counts as success
                // here, whatever its code.
                function.invoke()
            }
        }
    }

    fun findShopCart(function: (JSONArray) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.findShopCart()
            }?.let {
                // Parsed without a target class, so the cart entries arrive as a raw JSONArray of
                // generic objects.
                function(JSON.parseArray(it.data))
            }
        }
    }

    fun findProductByIndex(function: (List<Product>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.findProductByIndex()
            }?.let { function(JSON.parseArray(it.data, Product::class.java)) }
        }
    }

    fun updateShopCart(iuid: String, the_num: Int, function: (HttpResponse?) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // The lambda also receives non-null responses that carry an error, so it must
                // check the response itself.
                ShopRepository.updateShopCart(iuid, the_num)
            }.let { function(it) }
        }
    }

    fun deleteShopCart(iuid: String, function: (HttpResponse?) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.deleteShopCart(iuid)
            }.let { function(it) }
        }
    }

    fun addOrder(head: String, detail: String, function: (String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.addOrder(head, detail)
            }?.apply {
                // A missing data field becomes an empty string, so the callback sees "" both when
                // the server sent nothing and when it sent an empty value.
                function(data ?: "")
            }
        }
    }

    fun addOrderByAddress(addiuid: String, param_detali: String, function: (String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.addOrderByAddress(addiuid, param_detali)
            }?.apply {
                // Same null-to-empty handling as addOrder; param_detali is forwarded unchanged.
                function(data ?: "")
            }
        }
    }

    fun searchProduct(name: String, function: (List<SearchProduct>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // Maps into SearchProduct rather than Product, so search results use a different
                // model shape.
                ShopRepository.searchProduct(name)
            }?.let { function(JSON.parseArray(it.data, SearchProduct::class.java)) }
        }
    }

    fun addOrderVip(iuid: String, function: (String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.addOrderVip(iuid)
            }?.apply {
                // Same null-to-empty mapping of data as the other order calls.
                function(data ?: "")
            }
        }
    }

    fun addDoctorOrder(patientId: String, timeId: String, function: (String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.addDoctorOrder(patientId, timeId)
            }?.apply {
                // Same null-to-empty mapping of data as the other order calls.
                function(data ?: "")
            }
        }
    }

    fun applyRefund(iuid: String, the_memo: String, function: (Int, String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                ShopRepository.applyRefund(iuid, the_memo)
            }?.apply {
                // Unlike the order calls, reports the response code and message instead of data,
                // so the caller can branch on the status. A null message becomes "".
                function(code, msg ?: "")
            }
        }
    }

    /**
     * 查询用户拥有优惠券列表
     */
    fun findCouponsByUser(function: (List<CouponBean>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // The data field is parsed as a JSON array of CouponBean objects.
                ShopRepository.findCouponsByUser()
            }?.let { function(JSON.parseArray(it.data, CouponBean::class.java)) }
        }
    }

    fun findProductByCoupons(iuid: String, page: Int, size: Int, function: (CouponProduct) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // The coupon iuid, page and size are passed through unchanged to the repository's
                // productCoupon request.
                ShopRepository.productCoupon(iuid, page, size)
            }?.let {
                // data is parsed as one CouponProduct object, not a list.
                function(JSON.parseObject(it.data, CouponProduct::class.java))
            }
        }
    }
}
