/*
 * Binds one shopping-cart row with the hospital and product names, spec, unit price, an optional
 * prepayment line, the quantity and a selected or unselected check icon. Prices pass through
 * Util.getFormartPrice, and the result gets a yuan sign in front.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ShopCart
import com.ralsano.user.util.Util

class ShopCartAdapter(layoutResId: Int, data: ArrayList<ShopCart>) :
        BaseQuickAdapter<ShopCart, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ShopCart) {
        helper.setText(R.id.tv_item_shopcart_hospital, item.hospitalName)
        Glide.with(context).load(Util.getImageUrl(item.productImg)).into(helper.getView<ImageView>(R.id.iv_item_shopcart_image))

        helper.setText(R.id.tv_item_shopcart_name, item.productName)
        helper.setText(R.id.tv_item_shopcart_space, item.productpoaName)
        helper.setText(R.id.tv_item_shopcart_price, "¥ " + Util.getFormartPrice(item.thePrice))
        // The prepayment text is set only for project items that take a first payment; otherwise
        // it is cleared.
        if (item.projectFlag == 1 && item.firstMoneyFlag == 1) {
            helper.setText(R.id.tv_item_shopcart_frist, "(预付款)  ¥ " + Util.getFormartPrice(item.firstMoney))
        } else {
            helper.setText(R.id.tv_item_shopcart_frist, "")
        }
        helper.setText(R.id.et_item_shopcart_input, item.theNum.toString())
        // The minus control is enabled only when the quantity is above one: a row showing 1 has it
        // disabled, and a row showing 2 has it enabled.
        helper.setEnabled(R.id.tv_item_shopcart_minus, item.theNum > 1)
        // The icon is set from isSlelect on every bind, so a recycled row always shows the flag of
        // the item now bound to it.
        helper.setImageResource(R.id.iv_item_shopcart_selete, if (item.isSlelect) R.drawable.ic_selector else R.drawable.ic_unselector)
    }

}
