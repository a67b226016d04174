/*
 * Holds one product record read from JSON with fastjson, where each @JSONField name ties a
 * snake_case or mixed-case key to its Kotlin property. Every property is a mutable var with a
 * default, so a key missing from the input leaves zero or an empty string rather than null.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class Product(
        @JSONField(name = "click_num")
        var clickNum: Int = 0,
        @JSONField(name = "createtime")
        var createtime: String = "",
        @JSONField(name = "discount_flag")
        var discountFlag: Int = 0,
        @JSONField(name = "first_money")
        var firstMoney: Int = 0,
        @JSONField(name = "first_money_flag")
        var firstMoneyFlag: Int = 0,
        @JSONField(name = "hospitalid")
        var hospitalid: String = "",
        @JSONField(name = "hot_flag")
        var hotFlag: Int = 0,
        @JSONField(name = "IUID")
        var IUID: String = "",
        @JSONField(name = "income_money")
        var incomeMoney: Int = 0,
        @JSONField(name = "market_price")
        var marketPrice: Double = 0.toDouble(),
        @JSONField(name = "name")
        var name: String = "",
        @JSONField(name = "poa_flag")
        var poaFlag: Int = 0,
        @JSONField(name = "project_flag")
        var projectFlag: Int = 0,
        @JSONField(name = "sale_num")
        var saleNum: Int = 0,
        @JSONField(name = "sec_flag")
        var secFlag: Int = 0,
        @JSONField(name = "sec_price")
        var secPrice: Double = 0.toDouble(),
        @JSONField(name = "small_img")
        var smallImg: String = "",
        @JSONField(name = "the_note")
        var theNote: String = "",
        @JSONField(name = "the_price")
        var thePrice: Double = 0.toDouble(),
        var height: Int = 0,
        var width: Int = 0
)
