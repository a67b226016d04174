package com.ralsano.user.viewmodel

import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun login(content: String, isAlwaysReturn: Boolean, function: (data: String?,code: Int, msg: String?) -> Unit) {
    val response = withContext(Dispatchers.IO) {
        MineRepository.login(content, isAlwaysReturn)
    }
    // Runs back on the caller's context after the IO switch; a null response skips the callback.
    response?.apply {
        function.invoke(data,code, msg)
    }

}
