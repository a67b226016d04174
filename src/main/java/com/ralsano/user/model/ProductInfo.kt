/*
 * Holds one product as read from JSON with fastjson: each JSONField annotation ties a JSON key to
 * a property, even where the Kotlin name differs (click_num fills clickNum), and productPoas nests
 * a list of ProductInfoBean entries.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Any key
 * absent from the JSON leaves its property as an empty string, zero or empty list, and every
 * property is var so it can be set after construction.
 */
data class ProductInfo(
    @JSONField(name = "Id")
    var Id: String = "",//商品id
    @JSONField(name = "click_num")
    var clickNum: Int = 0,
    @JSONField(name ="discount_flag" )
    var discountFlag:Int = 0,
    @JSONField(name = "first_money_flag")
    var firstMoneyFlag: Int = 0,
    @JSONField(name = "hot_flag")
    var hotFlag: Int = 0,
    @JSONField(name = "imgs")
    var imgs: ArrayList<String> = arrayListOf(),
    @JSONField(name = "market_price_name")
    var market_price_name: String = "",//市场价格
    @JSONField(name = "max_num")
    var max_num: String = "",//限购数
    @JSONField(name = "name")
    var name: String = "",//商品名字
    @JSONField(name = "not_money_flag")
    var not_money_flag: String = "",
    @JSONField(name = "productPoas")
    var productPoas: ArrayList<ProductInfoBean> = arrayListOf(),
    @JSONField(name = "project_flag")
    var projectFlag: Int = 0,
    @JSONField(name = "promotion_name")
    var promotion_name: String = "",
    @JSONField(name = "sale_num")
    var saleNum: Int = 0,
    @JSONField(name = "service_userid")
    var service_userid: String = "",
    @JSONField(name = "small_img")
    var smallImg: String = "",
    @JSONField(name = "the_note")
    var theNote: String = "",//商品描述
    @JSONField(name = "the_price_name")
    var the_price_name: String = "",//商品价格
    @JSONField(name = "use_flag")
    var use_flag: Int = 0,
    )
