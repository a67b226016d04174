/*
 * Holds one status-and-time entry from JSON plus a mutable isSelect flag that has no JSON key.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class ExpressInfo(
    @JSONField(name = "status")
    val status: String = "",
    @JSONField(name = "time")
    val time: String = "",
    var isSelect:Boolean=false
)
