/*
 * Shows each nested reply as one line with the username, then the reply text.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.CommentsChild

class ContertelyChildAdapter(layoutResId: Int, data: ArrayList<CommentsChild>) : BaseQuickAdapter<CommentsChild, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CommentsChild) {
        // Built as username, colon, three spaces, then the note.
        helper.setText(R.id.tv_child_content, item.username + ":   " + item.the_note)
    }
}
