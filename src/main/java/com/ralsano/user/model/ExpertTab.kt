/*
 * Holds one tab entry read from JSON, linked to its parent entry through the mutable parentid.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class ExpertTab(
    @JSONField(name = "IUID")
    val iUID: String = "",
    @JSONField(name = "name")
    val name: String = "",
    @JSONField(name = "parentid")
    var parentid: String = "",
    var isSelect: Boolean = false
)
