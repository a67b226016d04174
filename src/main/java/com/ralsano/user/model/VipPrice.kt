/*
 * Fastjson-mapped price option keyed by day, hot_flag, iuid, mark_price, name and price.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every field is a mutable var; isSelector has no JSONField annotation and defaults to false.
 */
data class VipPrice (
        @JSONField(name = "day") var day: Int = 0,
        @JSONField(name = "hot_flag") var hotFlag: Int = 0,
        @JSONField(name = "iuid") var iuid: String = "",
        @JSONField(name = "mark_price") var markPrice: Double = 0.0,//原价
        @JSONField(name = "name") var name: String = "",
        @JSONField(name = "price") var price: Double = 0.0,
        var isSelector: Boolean = false
)
