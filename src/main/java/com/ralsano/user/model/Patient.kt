package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

//病例信息中的家庭成员
data class Patient(
	@JSONField(name = "allergy_note") var allergyNote:String = "",
	@JSONField(name = "birt_date") var birtDate:String = "",
	@JSONField(name = "height") var height:Int = 0,
	@JSONField(name = "IUID") var iUID:String = "",
	@JSONField(name = "med_drug") var medDrug:String = "",
	@JSONField(name = "med_family") var medFamily:String = "",
	@JSONField(name = "med_history") var medHistory:String = "",
	@JSONField(name = "name") var name:String = "",
	@JSONField(name = "phone") var phone:String = "",
	@JSONField(name = "idcard") var idcard:String = "",
	@JSONField(name = "relation") var relation:String = "",
	@JSONField(name = "sex") var sex:String = "",
	@JSONField(name = "weight") var weight:Int = 0
)
