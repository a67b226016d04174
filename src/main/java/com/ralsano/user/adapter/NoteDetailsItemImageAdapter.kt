/*
 * Shows each Img of a note entry as an image cell. The last cell also carries a label with the
 * total image count.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Img

class NoteDetailsItemImageAdapter(layoutResId: Int, data: ArrayList<Img>) : BaseQuickAdapter<Img, BaseViewHolder>(layoutResId,data) {

    private lateinit var tvIamgeNumber: TextView

    override fun convert(helper: BaseViewHolder, item: Img) {
        // theImg is treated as a path relative to ApiServices.baseUrl.
        Glide.with(context).load(ApiServices.baseUrl+item.theImg).into(helper.getView<ImageView>(R.id.iv_item_notes_image))
        // Only the cell at position size-1 shows the label; with 4 images, the fourth cell reads 4
        // followed by 张.
        if (helper.adapterPosition == data.size-1) {
            tvIamgeNumber = helper.getView(R.id.tv_iamge_number)
            tvIamgeNumber.visibility = View.VISIBLE
            tvIamgeNumber.text = data.size.toString() + "张"
        }
    }
}
