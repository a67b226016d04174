package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.Product
import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询首页商品信息
 * */
suspend fun ShopViewModel.findProductByIndex(onResult: (MutableList<Product>) -> Unit) {
    withContext(Dispatchers.IO) {
        ShopRepository.findProductByIndex()
    }.let {
        // A null response skips onResult; otherwise data is parsed as a list of Product.
        if (it != null) {
            onResult(JSON.parseArray(it.data, Product::class.java))
        }
    }

}
