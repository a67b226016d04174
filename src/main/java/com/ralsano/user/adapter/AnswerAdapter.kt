/*
 * Binds DoctorContent items into an image, title and text row, with the tag view always hidden.
 */
package com.ralsano.user.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.DoctorContent

class AnswerAdapter(layoutResId: Int, data: ArrayList<DoctorContent>) : BaseQuickAdapter<DoctorContent, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: DoctorContent) {
        // The URL is the plain concatenation of baseUrl and the item's image path. No separator is
        // added.
        Glide.with(context).load(ApiServices.baseUrl + item.the_img)
                .into(helper.getView<ImageView>(R.id.iv_item_tab1_image))
        helper.setText(R.id.tv_item_tab1_title, item.the_title)
        helper.setText(R.id.tv_item_tab1_content, item.show_text)
        // This layout's tag view is hidden for every item.
        helper.setVisible(R.id.tv_item_tab1_tag, false)
    }

}
