package com.ralsano.user.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
    Updates the quantity of a cart item on the IO dispatcher
    and hands the response to the callback.
 */
fun ShopViewModel.updateShopCart(
    iuid: String,
    theNum: Int,
    function: (HttpResponse) -> Unit
) {
    // Clearing the ViewModel cancels this job, and the callback then never runs.
    viewModelScope.launch {
        val response = withContext(Dispatchers.IO) {
            ShopRepository.updateShopCart(iuid, theNum)
        }

        // Back on the main thread here, so the callback may update UI state.
        function(response)
    }
}
