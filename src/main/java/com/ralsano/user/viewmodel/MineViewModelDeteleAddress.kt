package com.ralsano.user.viewmodel

import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MineViewModelDeteleAddress(private val iuid: String, private val function: () -> Unit) {
    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            MineRepository.deteleAddress(iuid)
        }
        if (result != null) {
            // Only a non-null result triggers the callback, and none of its content is passed on.
            function()
        }
    }
}
