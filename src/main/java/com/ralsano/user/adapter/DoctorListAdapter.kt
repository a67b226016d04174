/*
 * Binds doctor list rows by loading the_img from the server and writing the name, level and note
 * as plain text.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Doctor

class DoctorListAdapter(layoutResId: Int, data: ArrayList<Doctor>) :
    BaseQuickAdapter<Doctor, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Doctor) {
        // Unlike DoctorAdapter, this uses the_img rather than ad_img and never changes the image
        // view's visibility.
        Glide.with(context).load(ApiServices.baseUrl + item.the_img)
            .into(helper.getView(R.id.iv_item_image) as ImageView)
        helper.setText(R.id.tv_item_name, item.name)
        helper.setText(R.id.tv_item_level, item.the_level)
        // The note goes in as plain text, without HTML parsing.
        helper.setText(R.id.tv_item_note, item.the_note)

    }
}
