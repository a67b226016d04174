/*
 * Fetches one page of hospitals on the IO dispatcher and passes the parsed SearchHospitalBean list
 * to the function; a null response means no call.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.jy.common.base.BaseViewModel
import com.ralsano.user.model.SearchHospitalBean
import com.ralsano.user.repository.HospitalRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 医院
 */
class HospitalViewModel : BaseViewModel() {
    fun getAllHospital(tab: Int, page: Int, size: Int, lat: String, lon: String, name: String, function: (List<SearchHospitalBean>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                HospitalRepository.getAllHospital(tab, page, size, lat, lon, name)
            }?.let { function(JSON.parseArray(it.data, SearchHospitalBean::class.java)) }
        }
    }
}
