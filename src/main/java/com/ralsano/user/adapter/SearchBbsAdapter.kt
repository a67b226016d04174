/*
 * Binds Bbs search results into text-only rows holding the title and a sentence with the answer
 * count, with no image loaded.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Bbs

class SearchBbsAdapter(layoutResId: Int, data: ArrayList<Bbs>) : BaseQuickAdapter<Bbs, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: Bbs) {
        helper.setText(R.id.tv_item_searchbbs_title, item.theTitle)
        // answerNum is concatenated into a String, so setText receives text rather than a resource
        // id.
        helper.setText(R.id.tv_item_searchbbs_num, "已有" + item.answerNum + "条评论")
    }
}
