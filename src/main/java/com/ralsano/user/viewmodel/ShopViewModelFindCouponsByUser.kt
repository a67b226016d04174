package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.CouponBean
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通过用户编号获取优惠券信息
 * */
suspend fun ShopViewModel.findCouponsByUser(
    onResult: (MutableList<CouponBean>) -> Unit
) {
    // Only the repository call runs on the IO dispatcher; onResult runs after withContext returns,
    // on the caller's context.
    withContext(Dispatchers.IO) {
        ShopRepository.findCouponsByUser()
    }.let {
        // A null response means onResult is never called.
        it?.let { response: HttpResponse ->
            onResult(JSON.parseArray(response.data, CouponBean::class.java))
        }
    }
}
