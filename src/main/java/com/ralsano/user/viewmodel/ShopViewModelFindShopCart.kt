package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取购物车信息
 * */
suspend fun ShopViewModel.findShopCart(onResult: (JSONArray) -> Unit) {
    withContext(Dispatchers.IO) {
        ShopRepository.findShopCart()
    }.let {
        if (it != null) {
            // Parsed with no target class, so callers get untyped JSONArray elements; a null
            // response skips this.
            onResult(JSON.parseArray(it.data))
        }
    }
}
