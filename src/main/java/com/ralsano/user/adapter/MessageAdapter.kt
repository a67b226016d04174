/*
 * Builds chat list rows from Message items: the partner's avatar and name, an unread indicator, a
 * preview of the last message and its time label. readNum decides between the status view and a
 * count badge, and theClassFlag picks the preview text.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Message
import com.ralsano.user.util.Util

class MessageAdapter(layoutResId: Int, data: ArrayList<Message>) :
    BaseQuickAdapter<Message, BaseViewHolder>(layoutResId, data) {
    /**
     * Scratch holder for the preview text; the when below overwrites it on every bind.
     */
    private var content = ""
    private lateinit var tvStatus: TextView
    private lateinit var tvNum: TextView
    override fun convert(helper: BaseViewHolder, item: Message) {
        Glide.with(context).load(Util.getImageUrl(item.toUserImg))
            .into(helper.getView(R.id.iv_item_message_image))
        helper.setText(R.id.tv_item_message_name, item.toUserName)
        tvStatus = helper.getView(R.id.tv_item_message_status)
        tvNum = helper.getView(R.id.tv_item_message_num)
        // A readNum of zero shows the status view; any other value, such as 4, hides it and shows
        // "4" in the badge.
        if (item.readNum == 0) {
            tvStatus.visibility = View.VISIBLE
            tvNum.visibility = View.GONE
        } else {
            tvStatus.visibility = View.GONE
            tvNum.visibility = View.VISIBLE
            tvNum.text = item.readNum.toString()
        }
        // Only flags 0 and 40 show the chatNote text. Every unlisted flag, such as 2, falls
        // through to the voice label.
        when(item.theClassFlag){
            0 ->  content = item.chatNote.toString()
            1 -> content = "[图片]"
            3 -> content = "[商品]"
            4 -> content = "[问诊]"
            5 -> content = "[处方]"
            6 -> content = "[诊断]"
            40 -> content = item.chatNote.toString()
            50 -> content = "[会议]"
            else -> content = "[语音]"
        }
        helper.setText(R.id.tv_item_message_content, content)
        helper.setText(R.id.tv_item_message_time,item.time_name)
    }

}
