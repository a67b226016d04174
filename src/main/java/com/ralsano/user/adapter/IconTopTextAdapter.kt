/*
 * Binds icon grid cells: each item's title goes in one text view, with its drawable placed above
 * the text and 6 dp of padding between them, set again on every bind.
 */
package com.ralsano.user.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.IconTopText

class IconTopTextAdapter(layoutResId: Int, data: ArrayList<IconTopText>) :
    BaseQuickAdapter<IconTopText, BaseViewHolder>(layoutResId, data) {
    private lateinit var mDrawable: Drawable
    private lateinit var mTvText: TextView
    override fun convert(helper: BaseViewHolder, item: IconTopText) {
        mTvText = helper.getView(R.id.tv_item_tab1_text)
        mTvText.text = item.title
        mDrawable = context.resources.getDrawable(item.drawableId)
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set here
        // to its minimum width and height.
        mDrawable.setBounds(
            0,
            0,
            mDrawable.minimumWidth,
            mDrawable.minimumHeight
        )
        mTvText.setCompoundDrawables(null, mDrawable, null, null)
        // dp2px turns 6 dp into pixels for the current screen density.
        mTvText.compoundDrawablePadding = SizeUtils.dp2px(6f)
    }
}
