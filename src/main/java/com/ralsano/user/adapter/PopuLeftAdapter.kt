/*
 * Binds each ExpertTab1 to a text cell of the left list, showing its name and selection.
 */
package com.ralsano.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ExpertTab1

class PopuLeftAdapter(layoutResId: Int, data: ArrayList<ExpertTab1>) : BaseQuickAdapter<ExpertTab1, BaseViewHolder>(layoutResId,data) {

    private lateinit var mTvTab: TextView

    override fun convert(helper: BaseViewHolder, item: ExpertTab1) {

        mTvTab = helper.getView(R.id.tv_item_search2_popu_left)

        mTvTab?.text = item.name
        // The selected state is set on every bind, so a recycled cell never keeps a stale
        // selection.
        mTvTab?.isSelected = item.isSelect
    }
}
