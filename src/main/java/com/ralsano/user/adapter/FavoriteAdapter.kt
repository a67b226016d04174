/*
 * Binds favorite rows from each Favorite's nested info: the image and title come from it, and the
 * type and save time come from the Favorite itself.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Favorite
import com.ralsano.user.model.Info

class FavoriteAdapter(layoutResId: Int, data: ArrayList<Favorite>) :
    BaseQuickAdapter<Favorite, BaseViewHolder>(layoutResId, data) {

    /**
     * Holds the info of the item bound last; it is replaced on every convert call and read only
     * during that call.
     */
    private var mInfo: Info? = null

    override fun convert(helper: BaseViewHolder, item: Favorite) {
        mInfo = item.info
        Glide.with(context).load(ApiServices.baseUrl + mInfo?.theImg)
            .into(helper.getView(R.id.iv_item_favorite_image) as ImageView)
        helper.setText(R.id.tv_item_favorite_title, mInfo?.title)
        // The type is shown as a tag with a "#" prefix; for example, type 2 shows "#2".
        helper.setText(R.id.tv_item_favorite_flag, "#${item.type}")
        // Prefixed with the label "收藏时间 : " before the raw createtime value.
        helper.setText(R.id.tv_item_favorite_time, "收藏时间 : ${item.createtime}")
    }
}
