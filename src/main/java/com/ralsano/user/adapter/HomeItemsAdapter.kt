/*
 * Binds home feed cards with an image sized to half the screen width minus 40 pixels at its own
 * aspect ratio, plus optional tag, title and note text. Items with no known width take their size
 * from the loaded image and store it back into the item. Items that already have a size are
 * rescaled first and then loaded at exactly that size.
 */
package com.ralsano.user.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.HomeItem
import com.ralsano.user.util.Util

class HomeItemsAdapter(layoutResId: Int, data: ArrayList<HomeItem>) : BaseQuickAdapter<HomeItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: HomeItem) {
        // Keeps this holder out of reuse, so the view captured by the asynchronous target below
        // cannot belong to another item when the image arrives.
        helper.setIsRecyclable(false)
        val iv = helper.getView<ImageView>(R.id.iv_home_item)
        if (item.width == 0){
            // Size unknown yet: scale to half the screen width once the image is loaded
            Glide.with(context).load(Util.getImageUrl(item.img))
                .error(R.drawable.ic_album)
                .into(object : SimpleTarget<Drawable>(){
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        val width = (ScreenUtils.getScreenWidth() - 40) / 2
                        // On a 1080-pixel screen the width is (1080 - 40) / 2 = 520, and a 400 by
                        // 600 image gets a height of 520 * 1.5 = 780.
                        val height = width * (resource.intrinsicHeight * 1.0f / resource.intrinsicWidth)
                        // Saving the size into the item sends later binds of it to the else
                        // branch.
                        item.width = width
                        item.height = height.toInt()
                        setImageLayoutParams(iv, item)
                        iv.setImageDrawable(resource)
                    }
                })
        }else{
            val width = (ScreenUtils.getScreenWidth() - 40) / 2
            // Rescales the stored size to the current width and keeps its ratio: a stored 200 by
            // 300 with width 520 gives 300 / 200 * 520 = 780.
            val height = (item.height * 1.0f / item.width * width).toInt()
            item.width = width
            item.height = height
            setImageLayoutParams(iv, item)
            Glide.with(context).load(Util.getImageUrl(item.img))
                .override(item.width, item.height)
                .into(iv)
        }
        if (item.tag != null){
            helper.setText(R.id.tv_home_item_tag,"#${item.tag}")
        }
        if (item.title != null){
            helper.setText(R.id.tv_home_item_title,item.title)
        }
        if (item.note != null && item.note != ""){
            helper.setText(R.id.tv_home_item_note,item.note)
        }else{
            helper.getView<TextView>(R.id.tv_home_item_note).visibility = View.GONE
        }
    }

    fun setImageLayoutParams(iv: ImageView, item: HomeItem){
        val layoutParams = iv.layoutParams
        layoutParams.height = item.height
        layoutParams.width = item.width
        iv.layoutParams = layoutParams
    }
}
