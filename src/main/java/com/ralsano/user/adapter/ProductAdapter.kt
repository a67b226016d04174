/*
 * Binds Product items into grid cells whose image size follows the loaded picture. Glide loads the
 * small image into a custom target. When the drawable is ready, the target works out a half-screen
 * width and a matching height, stores both on the Product, and resizes the ImageView through
 * setImageLayoutParams before showing the image. The text views get the name, the click and sale
 * counts, and a formatted price after the currency sign.
 */
package com.ralsano.user.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Product
import com.ralsano.user.util.Util

class ProductAdapter(layoutResId: Int, data: ArrayList<Product>) : BaseQuickAdapter<Product, BaseViewHolder>(layoutResId, data) {

    private lateinit var iamgeView: ImageView
    private val mOptions: RequestOptions

    init {
        this.mOptions = RequestOptions().skipMemoryCache(true)
    }

    override fun convert(helper: BaseViewHolder, item: Product) {
        // Marking the holder non-recyclable keeps this row from being rebound to another position
        // while the asynchronous target still holds iv and item, so a late image cannot land in
        // the wrong cell.
        helper.setIsRecyclable(false)
        val iv = helper.getView<ImageView>(R.id.iv_item_goodslist_project_image)
        Glide.with(context)
                .load(Util.getImageUrl(item.smallImg))
                .error(R.drawable.ic_album)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Fit two columns across the screen, keeping the image's aspect ratio
                        val width = (ScreenUtils.getScreenWidth() - 80) / 2
                        // Example: screen 1080 px gives width = (1080 - 80) / 2 = 500; a 400x600 image
                        // gives height = 500 * 1.5 = 750.
                        val height = width * (1.0f * resource.intrinsicHeight / resource.intrinsicWidth)
                        // The size is written back onto the Product, so setImageLayoutParams can
                        // read it from item rather than take extra parameters.
                        item.width = width
                        item.height = height.toInt()
                        setImageLayoutParams(iv, item)
                        iv.setImageDrawable(resource)
                    }

                    // The error drawable set by error(R.drawable.ic_album) is shown without
                    // resizing, so the view keeps whatever layout size it already had.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        iv.setImageDrawable(errorDrawable)
                    }
                })
        helper.setText(R.id.tv_item_goodslist_project_name, item.name)
        helper.setText(R.id.tv_item_goodslist_read, "浏览：" + item.clickNum)
        helper.setText(R.id.tv_item_goodslist_buy, "已购：" + item.saleNum)
        helper.setText(R.id.tv_item_goodslist_price, "\u00a5 " + Util.getFormartPrice(item.thePrice))
    }

    /**
     * Reuses the view's existing layout params, overwrites their height and width with the values
     * stored on item, then reassigns them so the view lays itself out again; item.width and
     * item.height must be filled first, as onResourceReady does.
     */
    fun setImageLayoutParams(iv: ImageView, item: Product) {
        val layoutParams = iv.layoutParams
        layoutParams.height = item.height
        layoutParams.width = item.width
        iv.layoutParams = layoutParams
    }
}
