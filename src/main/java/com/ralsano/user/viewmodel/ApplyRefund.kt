package com.ralsano.user.viewmodel

import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyRefund(iuid: String, the_memo: String, function: (code: Int, msg: String) -> Unit) {
     // Skipped when the repository returns null; otherwise receives code and msg.
     withContext(Dispatchers.IO){
        ShopRepository.applyRefund(iuid,the_memo)
    }?.let {
        function(it.code,it.msg);
    }

}
