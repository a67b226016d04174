package com.ralsano.user.viewmodel

import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MineViewModelChecks(private val mobile: String, private val type: Int, private val function: (msg: String) -> Unit) {
    suspend fun execute() {
        // The repository call runs on the IO dispatcher, then execution resumes on the caller's
        // context.
        val result = withContext(Dispatchers.IO) {
            MineRepository.checks(mobile, type)
        }
        if (result != null) {
            function(result.msg)
        }
    }
}
