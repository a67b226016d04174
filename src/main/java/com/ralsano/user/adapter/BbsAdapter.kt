/*
 * Binds forum Answer items: avatar, username, HTML-rendered note, formatted time and like count.
 */
package com.ralsano.user.adapter

import android.text.Html
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Answer
import com.ralsano.user.util.Util

class BbsAdapter(layoutResId: Int, data: ArrayList<Answer>) : BaseQuickAdapter<Answer, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Answer) {
        Glide.with(context).load(Util.getImageUrl(item.userImg)).into(helper.getView<ImageView>(R.id.riv_item_bbs_image))
        helper.setText(R.id.tv_item_bbs_name, item.username)
        // The note is parsed as HTML, so markup in theNote shows as styled text instead of raw
        // tags.
        helper.setText(R.id.tv_item_bbs_note, Html.fromHtml(item.theNote))
        helper.setText(R.id.tv_item_bbs_time, Util.getFormartTime(item.createTime))
        // Converted to a string so setText uses the text overload and not the resource-id overload
        // for an Int.
        helper.setText(R.id.tv_item_bbs_good, item.goodNum.toString())
    }
}
