/*
 * Binds each ExpertTab to a sort option row with its name, a selected state and an icon. The icon
 * is visible only while the option is selected.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ExpertTab

class PopuSortAdapter(layoutResId: Int, data: ArrayList<ExpertTab>) : BaseQuickAdapter<ExpertTab, BaseViewHolder>(layoutResId,data) {

    private lateinit var mTvSort: TextView

    override fun convert(helper: BaseViewHolder, item: ExpertTab) {

        mTvSort = helper.getView(R.id.tv_item_search2_popu_sort)

        mTvSort?.text = item.name
        // The text's selected state and the icon's visibility both come from isSelect, so they
        // always change together.
        mTvSort?.isSelected = item.isSelect
        // INVISIBLE keeps the icon's space, so text alignment stays the same whether the option is
        // selected or not.
        helper.getView<AppCompatImageView>(R.id.iv_item_search2_popu_sort)?.visibility = if (item.isSelect) View.VISIBLE else View.INVISIBLE
    }
}
