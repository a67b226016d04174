/*
 * Immutable fastjson-mapped record; only the_img has a default, so show_text and the_title must be
 * given.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class DoctorContent(
    @JSONField(name = "show_text") val show_text:String,
    @JSONField(name = "the_img") val the_img:String? = "",
    @JSONField(name = "the_title") val the_title:String
)
