package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.Expert
import com.ralsano.user.repository.DoctorRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findDoctorConditionTask(
    condition: String,
    function: (List<Expert>) -> Unit
) {
    // A null repository result means the callback never fires, so callers get no empty list.
    withContext(Dispatchers.IO) {
        DoctorRepository.findDoctorCondition(condition)
    }?.let {
        function(JSON.parseArray(it.data, Expert::class.java))
    }
}
