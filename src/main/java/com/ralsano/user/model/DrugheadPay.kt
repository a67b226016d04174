/*
 * Fastjson-mapped holder of a numeric code, user id and token; all are mutable vars with defaults.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class DrugheadPay(
        @JSONField(name = "code") var code: Int = 0,
        @JSONField(name = "userId") var userId: String = "",
        @JSONField(name="token")
        var token: String = ""
)
