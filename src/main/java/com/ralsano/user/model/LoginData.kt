/*
 * Login result record: JSONField binds the_img to theImg, the other keys match their property
 * names, and every value defaults to an empty string.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class LoginData(
    @JSONField(name = "iuid")
    val iuid: String = "",
    @JSONField(name = "the_img")
    val theImg: String = "",
    @JSONField(name = "token")
    val token: String = "",
    @JSONField(name = "name")
    val name: String = ""
)
