/*
 * Holds one product's fields as parsed by fastjson, with each property bound by @JSONField to the
 * JSON key of the same name.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * All parameters have defaults, so Kotlin also gives the class a no-argument constructor, and keys
 * missing from the JSON keep empty strings or zeros.
 */
data class ProductInfoBean(
        @JSONField(name = "Id")
        var Id: String = "",
        @JSONField(name = "first_money")
        var first_money: Double = 0.0,
        @JSONField(name = "market_price")
        var market_price: Double = 0.0,
        @JSONField(name = "max_num")
        var max_num: Int = 0,
        @JSONField(name = "name")
        var name: String = "",
        @JSONField(name = "the_img")
        var the_img: String = "",
        @JSONField(name = "the_price")
        var the_price: Double = 0.0
)
