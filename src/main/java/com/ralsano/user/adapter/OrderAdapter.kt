/*
 * Shows shop orders as a node tree: each OrderTitle heading, its OrderGoods rows and its
 * OrderFooter total, each kind drawn by its own provider.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ralsano.user.adapter.provider.OrderDetailProvider
import com.ralsano.user.adapter.provider.OrderFooterProvider
import com.ralsano.user.adapter.provider.OrderTitleProvider
import com.ralsano.user.model.OrderFooter
import com.ralsano.user.model.OrderGoods

/**
 * 商城订单列表：订单头、商品、合计
 */
class OrderAdapter : BaseNodeAdapter() {
    init {
        addNodeProvider(OrderTitleProvider())
        addNodeProvider(OrderDetailProvider())
        // Registered as a footer provider so that each order's footerNode is drawn after that
        // order's goods.
        addFooterNodeProvider(OrderFooterProvider())
    }

    /**
     * Goods map to 1 and footers to 2. Every other node, such as an order heading, maps to 0. Each
     * number must equal the view type of the provider meant to draw that node.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int = when (data[position]) {
        is OrderGoods -> 1
        is OrderFooter -> 2
        else -> 0
    }
}
