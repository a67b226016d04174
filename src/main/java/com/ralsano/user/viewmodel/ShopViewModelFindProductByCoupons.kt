package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.CouponProduct
import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//根据优惠券查找商品
/**
 * @param iuid 优惠券编号
 * @param page 页码
 * @param size 每页多少条
 * @param onResult CouponProduct
 * */
suspend fun ShopViewModel.findProductByCoupons(iuid: String,page: Int,size: Int,
                                               onResult: (CouponProduct) -> Unit) {
    withContext(Dispatchers.IO) {
        ShopRepository.productCoupon(iuid,page,size)
    }.let {
        // On a null response onResult is never called; data is parsed as one CouponProduct object,
        // not a list.
        if (it != null) {
            onResult(JSON.parseObject(it.data, CouponProduct::class.java))
        }
    }
}
