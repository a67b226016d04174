/*
 * Holds a read-only name and id; the id comes from the uppercase IUID key.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class HomeItemClass(
    @JSONField(name = "name")
    val name: String = "",
    @JSONField(name = "IUID")
    val iuid: String = ""
)
