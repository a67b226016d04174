package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 就诊医生
 *
 */
data class NotesDoctor(
    @JSONField(name = "id") val id:String="",
    @JSONField(name = "name") val name:String=""
)
