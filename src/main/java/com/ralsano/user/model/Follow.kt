/*
 * Holds a record with the same JSON keys as Favorite, but keeps info as an untyped fastjson
 * JSONObject.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class Follow(
    @JSONField(name = "createtime")
    var createtime: String = "",
    @JSONField(name = "id")
    var id: String = "",
    @JSONField(name = "info")
    var info: JSONObject? = JSONObject(),
    @JSONField(name = "iuid")
    var iuid: String = "",
    @JSONField(name = "type")
    var type: String = "",
    @JSONField(name = "userid")
    var userid: String = ""
)
