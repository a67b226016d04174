/*
 * Binds SearchProduct items into search result rows. Glide loads the small image through
 * Util.getImageUrl, and the name, the formatted price and a combined counts line fill the text
 * views.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.util.Util

class Search1Adapter(layoutResId: Int, data: ArrayList<SearchProduct>) : BaseQuickAdapter<SearchProduct, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchProduct) {
        Glide.with(context).load(Util.getImageUrl(item.smallImg)).into(helper.getView<ImageView>(R.id.iv_item_search1_image))
        helper.setText(R.id.tv_item_search1_name, item.name)
        helper.setText(R.id.tv_item_search1_price, "¥ " + Util.getFormartPrice(item.thePrice))
        // Tab characters space the two counts apart inside a single TextView.
        helper.setText(R.id.tv_item_search1_other, "浏览 ：" + item.clickNum + "\t\t\t\t已购 ：" + item.saleNum)
    }
}
