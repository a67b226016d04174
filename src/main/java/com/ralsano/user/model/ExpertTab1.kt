/*
 * Groups one top-level tab with its child ExpertTab entries; list and isSelect have no JSON key
 * names and start empty and false.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class ExpertTab1(
    @JSONField(name = "IUID")
    var iUID: String = "",
    @JSONField(name = "name")
    var name: String = "",
    var isSelect: Boolean = false,
    var list:ArrayList<ExpertTab> = ArrayList()
)
