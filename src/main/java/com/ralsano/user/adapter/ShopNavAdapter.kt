/*
 * Binds one navigation entry from the shop banner data. Glide loads the image from the URL that
 * Util.getImageUrl builds out of the_img, and the entry's title and note fill the two text views.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ShopBanner
import com.ralsano.user.util.Util

class ShopNavAdapter(layoutResId: Int, data: ArrayList<ShopBanner.NavBean>) :
    BaseQuickAdapter<ShopBanner.NavBean, BaseViewHolder>(
        layoutResId,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: ShopBanner.NavBean) {
        Glide.with(context).load(Util.getImageUrl(item.the_img)).into(helper.getView<ImageView>(R.id.tv_nav_image))
        helper.setText(R.id.tv_title, item.title.toString())
        helper.setText(R.id.tv_message, item.the_note.toString())
    }
}
