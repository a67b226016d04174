/*
 * A leaf node for one product line of an order. OrderAdapter gives it item type 1. The receiver
 * fields are nullable and default to empty.
 */
package com.ralsano.user.model

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 订单商品，收货人信息由订单填入
 */
data class OrderGoods(
        var productid: String = "",
        var small_img: String = "",
        var product_name: String = "",
        var productpoa_name: String = "",
        var the_price: Double = 0.0,
        var the_num: Int = 0,
        var name: String? = "",
        var phone: String? = "",
        var address: String? = ""
) : BaseNode() {
    /**
     * null because a goods row has no children in the tree.
     */
    override val childNode: MutableList<BaseNode>? get() = null
}
