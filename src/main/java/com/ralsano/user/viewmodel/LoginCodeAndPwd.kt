package com.ralsano.user.viewmodel

import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loginCodeAndPwd(
    mobile: String,
    pwd: String,
    sms_code: String,
    type: Int,
    temp: Int,
    sms: Int,
    function: (data:String?,code: Int, msg: String?) -> Unit
) {
    val response = withContext(Dispatchers.IO) {
        MineRepository.loginCodeAndPwd(mobile,pwd,sms_code,type,temp,sms)
    }
    // code and msg pass through unchecked, so callers must test code themselves; a null response
    // skips the callback.
    response?.apply {
        function.invoke(data,code, msg)
    }

}
