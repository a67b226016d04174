/*
 * Loads each image path string into one image cell of a list.
 */
package com.ralsano.user.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices

class NoteDetailsImageAdapter(layoutResId: Int, data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId,data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // The path is joined to ApiServices.baseUrl with no separator added between them.
        Glide.with(context).load(ApiServices.baseUrl+item).into(helper.getView<ImageView>(R.id.iv_item_notes_image))

    }
}
