package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.Expert
import com.ralsano.user.repository.DoctorRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findDoctorDepartIdTask(
    departid: String,
    region: String,
    sort: Int,
    chufang: Int,
    level: String,
    JIAGEQ: String,
    function: (List<Expert>) -> Unit
) {
    withContext(Dispatchers.IO) {
        // Arguments are passed straight through in this order; no filtering or defaults are
        // applied here.
        DoctorRepository.findDoctorDepartId(
            departid,
            region,
            sort,
            chufang,
            level,
            JIAGEQ
        )
    }?.let {
        // Parsing and the callback run on the caller's dispatcher, after the IO block returns.
        function(JSON.parseArray(it.data, Expert::class.java))
    }
}
