/*
 * Fastjson-mapped record holding a creation time, nickname, note, star count and image string
 * under snake_case JSON keys.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor for this
 * class.
 */
data class DoctorPingjia(
        @JSONField(name = "create_time") val create_time: String = "",
        @JSONField(name = "nickname") val nickname: String = "",
        @JSONField(name = "the_note") val the_note: String = "",
        @JSONField(name = "the_star") val the_star: Int = 0,
        @JSONField(name = "use_img") val use_img: String = ""
)
