/*
 * Binds each ExpertTab to a text cell of the right list, showing its name and selection.
 */
package com.ralsano.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ExpertTab

class PopuRightAdapter(layoutResId: Int, data: ArrayList<ExpertTab>) : BaseQuickAdapter<ExpertTab, BaseViewHolder>(layoutResId,data) {

    private lateinit var mTvTab: TextView

    override fun convert(helper: BaseViewHolder, item: ExpertTab) {

        mTvTab = helper.getView(R.id.tv_item_search2_popu_right)

        mTvTab?.text = item.name
        // The selected state is rewritten on every bind, so recycled cells follow the item's
        // isSelect flag.
        mTvTab?.isSelected = item.isSelect
    }
}
