package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 医生详情的实体类
 */


data class DoctorData(
    @JSONField(name = "ask")
    val ask: List<DoctorAsk> = emptyList(),
    @JSONField(name = "head_img")
    val head_img: String = "",
    @JSONField(name = "hospital")
    val hospital: String = "",
    @JSONField(name = "is_follow")
    val is_follow: Boolean = false,
    @JSONField(name = "name")
    val name: String = "",
    @JSONField(name = "nav")
    val nav: List<DoctorNav> = emptyList(),
    @JSONField(name = "pingjia")
    val pingjia: List<DoctorPingjia> = emptyList(),
    @JSONField(name = "pingjia_num")
    val pingjia_num: String = "",
    @JSONField(name = "the_level")
    val the_level: String = "",
    @JSONField(name = "the_note")
    val the_note: String = "",
    @JSONField(name = "the_spec")
    val the_spec: String = ""
)
