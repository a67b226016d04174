/*
 * Binds Expert search results into rows. Glide loads theImg, and text views receive the level, the
 * name, the price per visit, the hospital and the speciality. theStar drives both the
 * SimpleRatingBar and a numeric label.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Expert
import com.ralsano.user.util.Util
import com.ralsano.user.view.SimpleRatingBar

class Search2Adapter(layoutResId: Int, data: ArrayList<Expert>) : BaseQuickAdapter<Expert, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Expert) {

        Glide.with(context).load(Util.getImageUrl(item.theImg)).into(helper.getView<ImageView>(R.id.iv_item_search2_image))

        helper.setText(R.id.tv_item_search2_level, item.theLevel)
        helper.setText(R.id.tv_item_search2_name, item.name)
        // factPrice is formatted by Util.getFormartPrice and then followed by the per-visit unit
        // text.
        helper.setText(R.id.tv_item_search2_price, Util.getFormartPrice(item.factPrice) + "元/次")

        val srbSearch2Rating = helper.getView<SimpleRatingBar>(R.id.srb_item_search2_rating)
        // The same theStar value is also written as text below, so the bar and the number always
        // match.
        srbSearch2Rating.setRating(item.theStar)

        helper.setText(R.id.tv_item_search2_star, item.theStar.toString())
        helper.setText(R.id.tv_item_search2_hospital, item.hospital)
        helper.setText(R.id.tv_item_search2_spec, item.theSpec)

    }
}
