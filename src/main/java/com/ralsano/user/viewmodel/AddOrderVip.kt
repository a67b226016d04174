package com.ralsano.user.viewmodel

import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addOrderVip(iuid: String, function: (data: Any) -> Unit) {
    val response= withContext(Dispatchers.IO){
        ShopRepository.addOrderVip(iuid)
    }
    // Callback fires only for a non-null response and receives data alone.
    if (response != null) {
        function(response.data);
    }

}
