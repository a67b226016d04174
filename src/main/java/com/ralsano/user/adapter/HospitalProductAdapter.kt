/*
 * Binds hospital product rows with the small image, the name and a styled starting-price line.
 */
package com.ralsano.user.adapter

import android.text.Html
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Product
import com.ralsano.user.util.Util

/**
 * 医院项目适配器
 */
class HospitalProductAdapter(layoutResId: Int, data: ArrayList<Product>) :
    BaseQuickAdapter<Product, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Product) {
        Glide.with(context).load(Util.getImageUrl(item.smallImg))
            .into(helper.getView<ImageView>(R.id.iv_item_project_image))
        helper.setText(R.id.tv_item_project_name, item.name)
        // toInt cuts the price to a whole number, so 199.9 shows as ¥ 199 in red, followed by a
        // grey 起 suffix set by the HTML font tags.
        helper.setText(
            R.id.tv_item_price,
            Html.fromHtml("<font color='#FF0000'>¥ ${item.thePrice.toInt()}</font><font color='#999999'>起</font>")
        )
    }
}
