package com.ralsano.user.model.sku

/**
 * 商品规格数据，供规格选择弹窗使用
 */
data class ProductData(var skus: MutableList<Sku> = arrayListOf())
