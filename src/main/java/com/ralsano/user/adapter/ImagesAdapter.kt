/*
 * Binds InterrogationImage items into image rows, with one convert call per visible row. The type
 * flag picks the image source: true loads a remote image through Util.getImageUrl and shows the
 * delete icon, while false loads a local drawable whose resource id is stored as text in url.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.InterrogationImage
import com.ralsano.user.util.Util

class ImagesAdapter(layoutResId: Int, data: ArrayList<InterrogationImage>) :
    BaseQuickAdapter<InterrogationImage, BaseViewHolder>(layoutResId, data) {
    private lateinit var ivDelete: AppCompatImageView
    private lateinit var ivImage: ImageView
    override fun convert(helper: BaseViewHolder, item: InterrogationImage) {
        ivDelete = helper.getView(R.id.iv_item_interrogation_delete)
        ivImage = helper.getView(R.id.iv_item_interrogation_image)

        if (item.type) {
            ivDelete.visibility=View.VISIBLE
            Glide.with(context).load(Util.getImageUrl(item.url)).into(ivImage)
        } else {
            ivDelete.visibility=View.GONE
            // Here url must parse as an integer, because toInt() turns it into the resource id
            // that Glide loads.
            Glide.with(context).load(item.url.toInt()).into(ivImage)
        }
    }
}
