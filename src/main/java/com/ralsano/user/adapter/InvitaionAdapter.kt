/*
 * Shows each Invitaion's title and a comment-count line made by wrapping answerNum in fixed text;
 * for example, answerNum 3 gives "已有3条评论".
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Invitaion

class InvitaionAdapter(layoutResId: Int, data: ArrayList<Invitaion>) :
    BaseQuickAdapter<Invitaion, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Invitaion) {
        helper.setText(R.id.tv_item_invitaion_title, item.theTitle)
        helper.setText(R.id.tv_item_invitaion_number, "已有" + item.answerNum + "条评论")
    }
}
