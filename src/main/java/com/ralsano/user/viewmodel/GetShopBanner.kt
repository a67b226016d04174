package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.ShopBanner
import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getShopBanner(function: (ShopBanner) -> Unit) {
    val response = withContext(Dispatchers.IO) {
        MineRepository.getShopBanner()
    }
    // A null response skips the callback entirely, so the caller gets no signal that the request
    // failed.
    response?.apply {
        val shopBanner = JSON.parseObject(data, ShopBanner::class.java)
        function.invoke(shopBanner)
    }
}
