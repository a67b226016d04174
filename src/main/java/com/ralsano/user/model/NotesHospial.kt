package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 就诊医院
 *
 */
data class NotesHospial(
    @JSONField(name = "name") val name:String="",
    @JSONField(name = "value") val value:String=""
)
