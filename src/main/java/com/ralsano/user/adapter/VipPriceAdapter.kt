/*
 * Binds one membership price option: the level name, the current price, the struck-through list
 * price, a recommend badge shown only when hotFlag is 1, and the background's selected state taken
 * from isSelector.
 */
package com.ralsano.user.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.VipPrice
import com.ralsano.user.util.Util

class VipPriceAdapter(layoutResId: Int, data: ArrayList<VipPrice>) :
    BaseQuickAdapter<VipPrice, BaseViewHolder>(
        layoutResId,
        data
    ) {
    private lateinit var tvOld: TextView

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: VipPrice) {
        helper.setText(R.id.tv_item_joinvip_level, item.name)
        helper.setText(R.id.tv_item_joinvip_price, "¥ " + Util.getFormartPrice(item.price))
        tvOld = helper.getView(R.id.tv_item_joinvip_old)
        tvOld.text = "¥ " + Util.getFormartPrice(item.markPrice)
        // STRIKE_THRU_TEXT_FLAG draws a line through the old price, and this assignment sets
        // paintFlags to that flag alone.
        tvOld.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        helper.setVisible(R.id.tv_item_joinvip_recommend, if (item.hotFlag == 1) true else false)
        // The selected state is set from the bean on every bind, so a recycled row never keeps the
        // highlight of a previous option.
        helper.getView<LinearLayout>(R.id.ll_item_joinvip_bg).isSelected = item.isSelector
    }
}
