/*
 * Shows a list of image address strings in the same row layout as the interrogation image list,
 * handing each string straight to Glide with no URL building.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R

class InquiryDetailImagesAdapter(layoutResId: Int, data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    private lateinit var ivDelete: AppCompatImageView
    private lateinit var ivImage: ImageView
    override fun convert(helper: BaseViewHolder, item: String) {
        ivDelete = helper.getView(R.id.iv_item_interrogation_delete)
        ivImage = helper.getView(R.id.iv_item_interrogation_image)
        // The row layout carries a delete icon, but this list offers no removal, so the icon is
        // hidden on every bind.
        ivDelete.visibility = View.GONE
        Glide.with(context).load(item).into(ivImage)
    }
}
