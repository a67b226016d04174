package com.ralsano.user.viewmodel

import com.ralsano.user.model.HttpResponse
import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteShopCart(iuid: String, function: (data: HttpResponse?) -> Unit) {
    val response= withContext(Dispatchers.IO){
        ShopRepository.deleteShopCart(iuid)
    }
    // Callback always runs; it receives null when the repository returns null.
    function(response);
}
