/*
 * Binds Product items into a simple list row. Glide loads the image URL built by Util.getImageUrl
 * straight into the row's ImageView, and the name, the counts and a formatted price prefixed with
 * the currency sign fill the text views.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Product
import com.ralsano.user.util.Util

class ProductLikeAdapter(layoutResId: Int, data: ArrayList<Product>) : BaseQuickAdapter<Product, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Product) {
        Glide.with(context).load(Util.getImageUrl(item.smallImg)).into(helper.getView<ImageView>(R.id.iv_item_product_image))
        helper.setText(R.id.tv_item_product_name, item.name)
        // Both the click and sale counts share one TextView, separated by a run of spaces, rather
        // than using two views.
        helper.setText(R.id.tv_item_product_other, "浏览：" + item.clickNum + "        已购：" + item.saleNum)
        helper.setText(R.id.tv_item_product_price, "\u00a5 " + Util.getFormartPrice(item.thePrice))
    }
}
