/*
 * Login request record for fastjson in which each JSONField name equals its property name, and
 * every var defaults to an empty string or 0, so callers set only the fields they need.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class LoginPostInfo(
    @JSONField(name = "phone")
    var phone: String = "",
    @JSONField(name = "code")
    var code: String = "",
    @JSONField(name = "password")
    var password: String = "",
    @JSONField(name = "token")
    var token: String = "",
    @JSONField(name = "doc_or_user")
    var doc_or_user: Int = 0,
    @JSONField(name = "the_class")
    var the_class: Int = 0
)
