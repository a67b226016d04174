/*
 * Fastjson-mapped user info with a numeric code; the name, portrait and creation time are nullable
 * strings that default to empty.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class UserInfoDto(
        @JSONField(name = "code") val code: Int = 0,
        @JSONField(name = "userName") val userName: String? = "",
        @JSONField(name = "userPortrait") val userPortrait: String?= "",
        @JSONField(name = "createTime") val createTime: String? = ""
)
