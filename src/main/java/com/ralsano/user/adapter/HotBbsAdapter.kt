/*
 * Binds hot forum posts with the post image, the title and a participation count.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Bbs
import com.ralsano.user.util.Util

class HotBbsAdapter(layoutResId: Int, data: ArrayList<Bbs>) : BaseQuickAdapter<Bbs, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Bbs) {
        Glide.with(context).load(Util.getImageUrl(item.theImg)).into(helper.getView<ImageView>(R.id.iv_item_tab4_hot_image))
        helper.setText(R.id.tv_item_tab4_hot_title, item.theTitle)
        // The count is answerNum followed by the 参与 suffix with no space, so 12 shows as 12参与.
        helper.setText(R.id.tv_item_tab4_hot_count, "${item.answerNum}参与")
    }
}
