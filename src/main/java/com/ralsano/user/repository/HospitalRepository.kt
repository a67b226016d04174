/*
 * Fetches a page of hospitals. The six arguments go through ParamsBuilder into one map, which is
 * sent to the hospital list endpoint. Success yields its HttpResponse, and Failure yields null.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.model.HttpResponse

object HospitalRepository {

    /**
     * 获取医院列表数据
     *
     * ${tab} 类型
     * ${page} 当前页码
     * ${size} 每页条数
     * ${lat} 纬度
     * ${lon} 经度
     * ${name} 名称
     */
    suspend fun getAllHospital(
        tab: Int, page: Int, size: Int, lat: String, lon: String, name: String
    ): HttpResponse? {
        // The chain starts from clearParams and ends with build, and the result of build is the
        // map sent below.
        val map = ParamsBuilder.clearParams()
            .addParams("tab", tab)
            .addParams("page", page)
            .addParams("size", size)
            .addParams("lat", lat)
            .addParams("lon", lon)
            .addParams("name", name)
            .build()

        return when (val result = httpRequest(
            url = "/Hospital/getAllHospital",
            params = map
        )) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
}
