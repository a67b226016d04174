/*
 * Describes one product in search results as read-only properties, with fastjson mapping the
 * snake_case JSON keys onto camelCase names.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every property has a default, so the class can be built with no arguments, giving empty strings,
 * zero counts and 0.0 prices.
 */
data class SearchProduct(
    @JSONField(name = "big_class")
    val bigClass: String = "",
    @JSONField(name = "click_num")
    val clickNum: Int = 0,
    @JSONField(name = "createtime")
    val createtime: String = "",
    @JSONField(name = "hospitalid")
    val hospitalid: String = "",
    @JSONField(name = "IUID")
    val iUID: String = "",
    @JSONField(name = "market_price")
    val marketPrice: Double = 0.0,
    @JSONField(name = "name")
    val name: String = "",
    @JSONField(name = "sale_num")
    val saleNum: Int = 0,
    @JSONField(name = "small_img")
    val smallImg: String = "",
    @JSONField(name = "the_class")
    val theClass: String = "",
    @JSONField(name = "the_price")
    val thePrice: Double = 0.0
)
