/*
 * Pairs a news category name with an integer sort value.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class NewsType(
    @JSONField(name = "name") val name: String = "",
    @JSONField(name = "sort") val sort: Int = 0
)
