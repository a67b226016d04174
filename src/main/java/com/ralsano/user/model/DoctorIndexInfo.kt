/*
 * Holds the doctor index payload, mapping the JSON keys "DoMain" and "doctors".
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every field has a default, so absent keys leave empty values.
 */
data class DoctorIndexInfo(
    @JSONField(name = "DoMain")
    val DoMain: String = "",
    @JSONField(name = "doctors")
    val doctors: List<Doctor> = emptyList()
)
