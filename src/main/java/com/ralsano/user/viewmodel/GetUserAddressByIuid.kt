package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.Address
import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getUserAddressByIuid(function: (Address?) -> Unit) {
    val response = withContext(Dispatchers.IO) {
        MineRepository.getUserAddressByIuid()
    }
    // apply returns the non-null response, so the null fallback runs only when the repository
    // returns null.
    response?.apply {
        function.invoke(
            JSON.parseObject(data, Address::class.java)
        )
    } ?: function.invoke(null)

}
