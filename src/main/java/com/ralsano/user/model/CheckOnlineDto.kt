/*
 * Carries a numeric code and nullable status string decoded from JSON.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class CheckOnlineDto(
    @JSONField(name = "code") val code: Int = 0,
    @JSONField(name = "status") val status: String? = ""
)
