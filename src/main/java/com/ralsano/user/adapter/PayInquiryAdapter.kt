/*
 * Shows each image path string in a grid or list cell.
 */
package com.ralsano.user.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.util.Util

class PayInquiryAdapter(layoutResId: Int, data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // The path is resolved through Util.getImageUrl instead of being joined to a base URL
        // here.
        Glide.with(context).load(Util.getImageUrl(item)).into(helper.getView<ImageView>(R.id.iv_item_payinquiry_image))
    }
}
