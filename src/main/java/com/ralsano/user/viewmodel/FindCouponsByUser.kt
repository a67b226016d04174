package com.ralsano.user.viewmodel

import com.ralsano.user.model.HttpResponse
import com.ralsano.user.repository.ShopRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findCouponsByUser():HttpResponse?{
   // Returns the repository result unchanged, so callers must handle null.
   return  withContext(Dispatchers.IO){
        ShopRepository.findCouponsByUser()
    }
}
