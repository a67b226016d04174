/*
 * Binds Diary entries into note cards with an optional cover, a title, the author's avatar and
 * name, and like and comment counts.
 */
package com.ralsano.user.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Diary
import com.ralsano.user.util.Util

class NoteAdapter(layoutResId: Int, data: ArrayList<Diary>) :
    BaseQuickAdapter<Diary, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Diary) {
        // The cover is requested only when img is non-empty; otherwise it is cleared.
        if (item.img.isNotEmpty()){
            Glide.with(context).load(Util.getImageUrl(item.img))
                .into(helper.getView(R.id.iv_item_tab4_note_image))
        } else {
            // Clearing cancels any pending load and empties the view, so a recycled card does not
            // keep an earlier diary's cover.
            Glide.with(context).clear(helper.getView<ImageView>(R.id.iv_item_tab4_note_image))
        }
        helper.setText(R.id.tv_item_tab4_note_title,item.title)
        Glide.with(context).load(Util.getImageUrl(item.theNiceIMG)).into(helper.getView(R.id.iv_item_tab4_note_author_image))
        helper.setText(R.id.tv_item_tab4_note_author_name,item.theMan)
        // goodNum and commentNum are turned into strings because setText given an Int would treat
        // it as a string resource id.
        helper.setText(R.id.tv_item_tab4_note_praise,item.goodNum.toString())
        helper.setText(R.id.tv_item_tab4_note_discuss,item.commentNum.toString())
    }
}
