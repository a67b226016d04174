package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 项目相近列表
 */
data class ProductSpace(
        @JSONField(name = "first_money")var firstMoney: Double = 0.0,
        @JSONField(name = "hospital_name")var hospitalName: String = "",
        @JSONField(name ="IUID" ) var iUID: String = "",
        @JSONField(name = "market_price")var marketPrice: Double = 0.0,
        @JSONField(name = "name")var name: String = "",
        @JSONField(name = "productid")var productid: String = "",
        @JSONField(name = "sec_price")var secPrice: Double = 0.0,
        @JSONField(name = "the_img")var theImg: String = "",
        @JSONField(name = "the_price")var thePrice: Double = 0.0
)
