/*
 * Department record mapped from JSON with fastjson, plus a mutable selection flag.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, and
 * isSelect is the only var.
 */
data class Depart(@JSONField(name = "IUID") val iUID: String = "",
                  @JSONField(name = "name") val name: String = "",
                  var isSelect: Boolean = false)
