package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.Expert
import com.ralsano.user.repository.DoctorRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findDoctorTask(
    id: String,
    function: (List<Expert>) -> Unit
) {
    // Only the repository call runs on IO; a null result skips the callback entirely.
    withContext(Dispatchers.IO) {
        DoctorRepository.findDoctor(id)
    }?.let {
        function(JSON.parseArray(it.data, Expert::class.java))
    }
}
