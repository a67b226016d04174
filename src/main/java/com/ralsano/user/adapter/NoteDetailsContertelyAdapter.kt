/*
 * Binds each Comments entry to a row showing the avatar, username, like count, text and creation
 * time. Replies in child are shown through a ContertelyChildAdapter in a nested RecyclerView. The
 * createtime string is displayed as received, without formatting.
 */
package com.ralsano.user.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Comments
import com.ralsano.user.model.CommentsChild

class NoteDetailsContertelyAdapter(layoutResId: Int, data: ArrayList<Comments>) : BaseQuickAdapter<Comments, BaseViewHolder>(layoutResId,data) {

    private lateinit var rvNotesList: RecyclerView
    private lateinit var contertelyAdapter: ContertelyChildAdapter

    override fun convert(helper: BaseViewHolder, item: Comments) {
        // The nested reply list is set up only when child is non-null and has at least one entry;
        // otherwise it is emptied.
        if (item.child != null && item.child.isNotEmpty()) {
            //二级评论
            rvNotesList = helper.getView(R.id.rv_item_comment_child)
            val data = item.child as ArrayList<CommentsChild>
            // A fresh child adapter is created per bind, and the shared field keeps only the last
            // one built.
            contertelyAdapter = ContertelyChildAdapter(R.layout.item_commentschild_layout,data)
            rvNotesList.adapter = contertelyAdapter
        } else {
            // a recycled row must not keep another comment's replies
            helper.getView<RecyclerView>(R.id.rv_item_comment_child).adapter = null
        }
        // The avatar path is appended straight to ApiServices.baseUrl, so userimg must be relative
        // to that base.
        Glide.with(context).load(ApiServices.baseUrl+item.userimg).into(helper.getView<ImageView>(R.id.ig_userimg))
        helper.setText(R.id.item_tv_username,item.username)
        // The number is converted with toString, so a good_num of 12 shows as 12.
        helper.setText(R.id.item_tv_good_number,item.good_num.toString() + "")
        helper.setText(R.id.item_tv_the_note,item.the_note)
        helper.setText(R.id.item_tv_createtime,item.createtime)
    }
}
