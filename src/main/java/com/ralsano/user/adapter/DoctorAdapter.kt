/*
 * Binds doctor rows: it loads an image from the server base URL joined with ad_img, writes the
 * name and level, and renders the note as HTML.
 */
package com.ralsano.user.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Doctor

class DoctorAdapter(layoutResId: Int, data: ArrayList<Doctor>) :
    BaseQuickAdapter<Doctor, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Doctor) {
        // The URL is plain concatenation, so ad_img must be a path relative to baseUrl.
        Glide.with(context).load(ApiServices.baseUrl + item.ad_img)
            .into(helper.getView<ImageView>(R.id.iv_item_doctor_image))
        // The image view is made visible only when ad_img has text; otherwise its visibility is
        // left untouched.
        if (!item.ad_img.isNullOrEmpty())
            helper.getView<ImageView>(R.id.iv_item_doctor_image).visibility = View.VISIBLE
        helper.setText(R.id.iv_item_doctor_name, item.name)
        helper.setText(R.id.iv_item_doctor_title, item.the_level)
        // the_note is parsed as HTML, so its tags render as styling instead of showing as raw
        // markup.
        helper.setText(R.id.iv_item_doctor_other, Html.fromHtml(item.the_note))
    }
}
