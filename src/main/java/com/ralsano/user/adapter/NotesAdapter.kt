/*
 * Binds each Notes entry to a summary row with a cover image, classification title, update count,
 * optional doctor name, creation date and an update label. The cover comes from the first object
 * in the imgs JSON array string. The isShow flag, fixed when the adapter is built, controls the
 * update label for all rows alike.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Notes
import com.ralsano.user.util.Util

class NotesAdapter(layoutResId: Int, data: ArrayList<Notes>, val isShow: Boolean) : BaseQuickAdapter<Notes, BaseViewHolder>(layoutResId,data) {

    private var jsonObj: JSONObject? = null

    override fun convert(helper: BaseViewHolder, item: Notes) {
        // imgs is parsed as a JSON array, and its length decides whether a cover object exists.
        val size: Int = JSON.parseArray(item.imgs).size
        if (size >= 1) {
            // The first element is parsed as an object so its the_img field can be read. With an
            // empty array jsonObj is null, and the safe call passes null to Util.getImageUrl.
            jsonObj = JSON.parseObject(JSON.parseArray(item.imgs).get(0).toString())
        } else {
            jsonObj = null
        }
        Glide.with(context).load(Util.getImageUrl(jsonObj?.getString("the_img"))).into(helper.getView<ImageView>(R.id.iv_item_notes_image))

        helper.setText(R.id.tv_item_notes_title,item.userClassify)
        helper.setText(R.id.tv_item_notes_number,"更新 ："+item.count+"篇")
        // The doctor label is set only when doctorName is non-empty; otherwise it is cleared.
        if (item.doctorName.isNotEmpty()) {
            helper.setText(R.id.tv_item_notes_name,"医生 ："+item.doctorName)
        } else {
            helper.setText(R.id.tv_item_notes_name,"")
        }
        helper.setText(R.id.tv_item_notes_time,"日期 ："+item.createtime)

        // INVISIBLE rather than GONE keeps the label's layout space when isShow is false.
        helper.getView<TextView>(R.id.tv_item_notes_update).visibility = if ( isShow ) View.VISIBLE else View.INVISIBLE
    }
}
