/*
 * Holds one record that is read from or written to JSON through fastjson, whose JSONField
 * annotations bind each snake_case or upper-case key to a Kotlin property. Every property has a
 * default value, so Kotlin emits a no-argument constructor that fastjson can call before it sets
 * the fields.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * The last two properties have no JSONField name, so their JSON keys follow fastjson's default
 * bean naming rather than a fixed key; every field is a mutable var.
 */
data class ShopCart(
        @JSONField(name = "create_time")
        var createTime: String="",
        @JSONField(name = "first_money")
        var firstMoney: Double=0.0,
        @JSONField(name = "first_money_flag")
        var firstMoneyFlag: Int=0,
        @JSONField(name = "hospital_name")
        var hospitalName: String="",
        @JSONField(name = "IUID")
        var iUID: String="",
        @JSONField(name = "product_img")
        var productImg: String="",
        @JSONField(name = "product_name")
        var productName: String="",
        @JSONField(name = "productid")
        var productid: String="",
        @JSONField(name = "productpoa_name")
        var productpoaName: String="",
        @JSONField(name = "productpoaid")
        var productpoaid: String="",
        @JSONField(name = "project_flag")
        var projectFlag: Int=0,
        @JSONField(name = "the_num")
        var theNum: Int=0,
        @JSONField(name = "the_price")
        var thePrice: Double=0.0,
        @JSONField(name = "use_flag")
        var useFlag: Int=0,
        @JSONField(name = "share_id")
        var share_id:String="",
        @JSONField(name = "userid")
        var userid:String="",
        var isSlelect:Boolean=false,
        var isEnabled:Boolean=false
)
