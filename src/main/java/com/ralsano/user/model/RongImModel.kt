/*
 * Holds a code, user id and token, bound by fastjson to same-named JSON keys.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class RongImModel(
    @JSONField(name = "code") var code:Int = 0,
    @JSONField(name = "userId") var userId:String = "",
    @JSONField(name = "token") var token:String = ""
)
