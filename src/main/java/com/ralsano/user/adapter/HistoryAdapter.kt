/*
 * Shows each History entry's title and mirrors its isSelector flag into the text view's selected
 * state, set on every bind so a reused row keeps no old selection.
 */
package com.ralsano.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.History

class HistoryAdapter(layoutResId: Int, data: ArrayList<History>) : BaseQuickAdapter<History, BaseViewHolder>(layoutResId, data) {
    private lateinit var tvTitle: TextView

    override fun convert(helper: BaseViewHolder, item: History) {
        tvTitle = helper.getView(R.id.tv_item_history_title)
        tvTitle.text = item.title
        tvTitle.isSelected = item.isSelector
    }
}
