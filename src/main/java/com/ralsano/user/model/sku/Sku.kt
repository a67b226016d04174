package com.ralsano.user.model.sku

/**
 * 商品规格：一个可选项目及其价格
 */
data class Sku(
        var sid: String = "",
        var productId: String = "",
        var pictureUrl: String = "",
        var price: Double = 0.0,
        var frist_money: Double = 0.0,
        var projectFlag: Int = 0,
        var stockQuantity: Int = 0,
        var attributes: MutableList<SkuAttribute> = arrayListOf()
)
