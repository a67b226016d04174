/*
 * Shows forum posts as a title plus a creation time passed through
 * RelativeDateFormatUtil.FormatTime, so the row shows that helper's output instead of the raw
 * createTime.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Bbs
import com.ralsano.user.util.RelativeDateFormatUtil

class NewBbsAdapter(layoutResId: Int, data: ArrayList<Bbs>) :
    BaseQuickAdapter<Bbs, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Bbs) {
        helper.setText(R.id.tv_item_tab4_new_title,item.theTitle)
        helper.setText(R.id.tv_item_tab4_new_time, RelativeDateFormatUtil.FormatTime(item.createTime))
    }
}
