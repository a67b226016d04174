/*
 * Binds shopping-cart lines on the order confirmation screen: image, name, specification, price
 * label, price and quantity.
 */
package com.ralsano.user.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ShopCart
import com.ralsano.user.util.Util

class ConfirmAdapter(layoutResId: Int, data: ArrayList<ShopCart>) : BaseQuickAdapter<ShopCart, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ShopCart) {
        Glide.with(context).load(Util.getImageUrl(item.productImg)).into(helper.getView<ImageView>(R.id.iv_item_confirm_image))
        helper.setText(R.id.tv_item_confirm_name, item.productName)
        helper.setText(R.id.tv_item_confirm_space, item.productpoaName)
        // firstMoney of exactly 0.0 selects the unit-price label and thePrice. Any other value
        // selects the prepayment label and firstMoney.
        helper.setText(R.id.tv_item_confirm_type, if (item.firstMoney == 0.0) "单价：" else "预付款 ：")
        // For example, firstMoney 50.0 shows "¥ " plus the formatted 50.0, whatever thePrice
        // holds.
        helper.setText(R.id.tv_item_confirm_price, "¥ " + if (item.firstMoney == 0.0) Util.getFormartPrice(item.thePrice) else Util.getFormartPrice(item.firstMoney))
        // The quantity shows as "x 2" for theNum 2.
        helper.setText(R.id.tv_item_confirm_count, "x " + item.theNum)
    }
}
