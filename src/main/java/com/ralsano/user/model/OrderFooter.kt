/*
 * A leaf node that closes one order in the order tree, holding its item count, totals and status.
 * OrderAdapter gives it item type 2.
 */
package com.ralsano.user.model

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 订单合计：件数、总价与状态
 */
data class OrderFooter(
        var num: Int = 0,
        var totalPrice: Double = 0.0,
        var iuid: String = "",
        var order_flag: Int = 0,
        var first_money_all: Double = 0.0,
        var receipt_money: Double = 0.0,
        var status: String? = ""
) : BaseNode() {
    /**
     * null marks the footer as a leaf with nothing to expand.
     */
    override val childNode: MutableList<BaseNode>? get() = null
}
