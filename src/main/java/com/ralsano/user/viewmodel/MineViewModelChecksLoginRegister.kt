package com.ralsano.user.viewmodel

import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MineViewModelChecksLoginRegister(private val phone: String, private val function: (code: Int, msg: String) -> Unit) {
    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            MineRepository.checksLoginRegister(phone)
        }
        if (result != null) {
            // The code goes through unchecked, so the caller decides what each code value means.
            function(result.code, result.msg)
        }
    }
}
