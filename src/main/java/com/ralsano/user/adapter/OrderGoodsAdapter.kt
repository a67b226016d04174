/*
 * Binds each OrderGoods line to a row with its small image, product name, option name, price and
 * quantity. Image paths go through Util.getImageUrl.
 */
package com.ralsano.user.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.OrderGoods
import com.ralsano.user.util.Util

class OrderGoodsAdapter(layoutResId: Int, data: ArrayList<OrderGoods>) : BaseQuickAdapter<OrderGoods, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: OrderGoods) {

        Glide.with(context).load(Util.getImageUrl(item.small_img)).into(helper.getView<ImageView>(R.id.iv_item_order_image))

        helper.setText(R.id.tv_item_order_name,item.product_name)
        helper.setText(R.id.tv_item_order_space,item.productpoa_name)
        // Price and quantity are shown as received after their prefixes; a the_num of 2 reads x 2.
        helper.setText(R.id.tv_item_order_price,"¥ " + item.the_price)
        helper.setText(R.id.tv_item_order_num,"x " + item.the_num)

    }
}
