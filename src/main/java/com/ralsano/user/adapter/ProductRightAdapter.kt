/*
 * Binds ProductRight items into rows that reuse the doctor3 item view ids. The url field goes
 * through Util.getImageUrl into Glide, and the name, the space field and a formatted price fill
 * the text views.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ProductRight
import com.ralsano.user.util.Util

class ProductRightAdapter(layoutResId: Int, data: ArrayList<ProductRight>) : BaseQuickAdapter<ProductRight, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ProductRight) {
        Glide.with(context).load(Util.getImageUrl(item.url)).into(helper.getView<ImageView>(R.id.iv_item_doctor3_image))

        helper.setText(R.id.tv_item_doctor3_name, item.name)
        // The space field is shown as it is in the tag view, with no formatting.
        helper.setText(R.id.tv_item_doctor3_tag, item.space)
        helper.setText(R.id.tv_item_doctor3_price, "\u00a5 " + Util.getFormartPrice(item.price))
    }
}
