package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.ralsano.user.repository.DoctorRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findDoctorTimeTask(
    id: String,
    name: String,
    time: String,
    function: (JSONArray) -> Unit
) {
    withContext(Dispatchers.IO) {
        DoctorRepository.findDoctorTime(
            id,
            name,
            time
        )
    }?.let {
        // Parsed into an untyped JSONArray rather than a model list; a null result skips the
        // callback.
        function(JSON.parseArray(it.data))
    }
}
