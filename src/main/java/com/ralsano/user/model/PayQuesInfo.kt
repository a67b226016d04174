package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

//问诊购买  请求数据
data class PayQuesInfo(
	@JSONField(name = "add_iuid") val add_iuid:String = "",
	@JSONField(name = "detail") val detail:ArrayList<PayQuesProductInfo> = ArrayList(),
	@JSONField(name = "order_iuid") val order_iuid:String? = null
)
