/*
 * Binds each ExpertTab to a text cell of the screening list, showing its name and selection.
 */
package com.ralsano.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ExpertTab

class PopuScreenAdapter(layoutResId: Int, data: ArrayList<ExpertTab>) : BaseQuickAdapter<ExpertTab, BaseViewHolder>(layoutResId,data) {

    private lateinit var mTvScreen: TextView

    override fun convert(helper: BaseViewHolder, item: ExpertTab) {

        mTvScreen = helper.getView(R.id.tv_item_search2_popu_screen)

        mTvScreen?.text = item.name
        // isSelected follows the item's isSelect on each bind, so a reused cell drops any earlier
        // selection.
        mTvScreen?.isSelected = item.isSelect


    }
}
