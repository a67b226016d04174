/*
 * Holds one record whose fields fastjson binds from the JSON keys named in each annotation.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Only info has no default, so callers must pass it, even as null.
 */
data class Favorite(
    @JSONField(name = "createtime")
    var createtime: String = "",
    @JSONField(name = "id")
    var id: String = "",
    @JSONField(name = "info")
    var info: Info?,
    @JSONField(name = "iuid")
    var iuid: String = "",
    @JSONField(name = "type")
    var type: String = "",
    @JSONField(name = "userid")
    var userid: String = ""
)
