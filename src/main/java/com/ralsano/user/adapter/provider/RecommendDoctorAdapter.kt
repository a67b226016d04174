/*
 * Binds each Doctor record to one list row. It loads the image from the API base URL joined with
 * the record's relative path, and fills the name, level and note text views.
 */
package com.ralsano.user.adapter.provider

import android.text.Html
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Doctor
import java.util.ArrayList

class RecommendDoctorAdapter(layoutResId: Int, data: ArrayList<Doctor>):BaseQuickAdapter<Doctor,BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: Doctor) {
        Glide.with(context).load(ApiServices.baseUrl+item.the_img)
            .into(helper.getView<ImageView>(R.id.iv_tab1_doctor_image))
        helper.setText(R.id.tv_tab1_doctor_name,item.name)
        helper.setText(R.id.tv_tab1_doctor_level,item.the_level)
        // The note is parsed as HTML so its markup shows as styled text. A null note becomes an
        // empty string, which clears the view instead of leaving a recycled row's old text.
        helper.setText(R.id.tv_tab1_doctor_note,Html.fromHtml(item.the_note?:""))
    }
}
