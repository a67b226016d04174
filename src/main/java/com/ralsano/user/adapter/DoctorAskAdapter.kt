/*
 * Binds consultation rows by loading the_img from the server and writing the title, note and price
 * into fixed text views.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.DoctorAsk

/**
 * 专家咨询 adapter
 */
class DoctorAskAdapter(layoutResId: Int, data: ArrayList<DoctorAsk>) :
    BaseQuickAdapter<DoctorAsk, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DoctorAsk) {
        // the_img is appended straight to baseUrl, so it is expected to be a relative path.
        Glide.with(context).load(ApiServices.baseUrl + item.the_img)
            .into(helper.getView(R.id.iv_ask_img) as ImageView)
        helper.setText(R.id.tv_ask_title, item.title)
        helper.setText(R.id.tv_ask_note, item.note)
        // The price is written exactly as received, with no currency sign or formatting added
        // here.
        helper.setText(R.id.tv_ask_price, item.price)
    }
}
