package com.ralsano.user.viewmodel

import com.ralsano.user.repository.MineRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MineViewModelAddNote(private val content: String, private val mobile: String, private val function: (msg: String) -> Unit) {
    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            MineRepository.addNote(content, mobile)
        }
        // A null repository result skips the callback, so the caller gets no message at all.
        if (result != null) {
            function(result.msg)
        }
    }
}
