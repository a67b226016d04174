/*
 * The head node of one order: its goods go in childNode and its total in footerNode. OrderAdapter
 * shows it as item type 0.
 */
package com.ralsano.user.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp

/**
 * 商城订单：订单头，子节点为订单商品，尾节点为订单合计
 */
class OrderTitle(val iuid: String, val order_flag: Int, val first_money_all: Double, val status: String?) : BaseExpandNode(), NodeFooterImp {
    /**
     * Both start null, so an order whose fields are never assigned shows no goods rows and no
     * total.
     */
    override var childNode: MutableList<BaseNode>? = null
    override var footerNode: BaseNode? = null
}
