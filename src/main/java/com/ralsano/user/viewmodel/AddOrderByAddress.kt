package com.ralsano.user.viewmodel

import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addOrderByAddress(addiuid: String, param_detali: String, function: (data: Any) -> Unit) {
    val response = withContext(Dispatchers.IO) {
        ShopRepository.addOrderByAddress(addiuid, param_detali)
    }
    // A null response skips the callback, so callers get no failure signal.
    if (response != null) {
        function(response.data)
    }
}
