/*
 * Binds recommended hospital rows with a logo, the company name and the note text.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.HospitalBean

/**
 * 推荐医院适配器
 */
class HospitalRecommendationAdapter(layoutResId: Int, data: ArrayList<HospitalBean>) :
    BaseQuickAdapter<HospitalBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: HospitalBean) {
        // The logo URL is photoLogo appended straight to ApiServices.baseUrl, not passed through
        // Util.getImageUrl as in the other adapters, so photoLogo has to be a path relative to
        // that base.
        Glide.with(context).load(ApiServices.baseUrl + item.photoLogo).into(helper.getView<ImageView>(R.id.iv_photo_logo))
        helper.setText(R.id.tv_item_list_compan, item.company)
        helper.setText(R.id.tv_item_list_theNote, item.theNote)
    }
}
