package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

/**
 * 新增订单的实体类
 */
data class AddOrderNewInfo(
    @JSONField(name = "add_iuid")
    val add_iuid: String = "",
    @JSONField(name = "detail")
    val detail: ArrayList<PayQuesProductInfo> = arrayListOf(),
    @JSONField(name = "couponse_iuid")
    val couponse_iuid: String? = null //代金劵id
)
