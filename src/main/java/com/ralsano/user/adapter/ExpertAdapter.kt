/*
 * Binds expert rows: it loads the photo through Util.getImageUrl and fills the name, hospital with
 * departments, speciality and level.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Expert
import com.ralsano.user.util.Util

class ExpertAdapter(layoutResId: Int, data: ArrayList<Expert>) :
    BaseQuickAdapter<Expert, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Expert) {
        Glide.with(context).load(Util.getImageUrl(item.theImg))
            .into(helper.getView<ImageView>(R.id.riv_item_expert_image))
        helper.setText(R.id.tv_item_expert_name, item.name)
        // Joined with no separator; for example, "City Hospital" and "Cardiology" show as "City
        // HospitalCardiology".
        helper.setText(R.id.tv_item_expert_hospital, item.hospital + item.departidAll)
        // The speciality is prefixed with the label "擅长 ："; the label's full-width colon is kept
        // as written.
        helper.setText(R.id.tv_item_expert_spec, "擅长 ：" + item.theSpec)
        helper.setText(R.id.tv_item_expert_level, item.theLevel)
    }
}
