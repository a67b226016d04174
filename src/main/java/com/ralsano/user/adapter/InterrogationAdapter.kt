/*
 * Lists Asker entries by name and copies each item's isSelect flag onto the row root and its check
 * icon, so the selected state of both views follows the data.
 */
package com.ralsano.user.adapter

import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Asker

class InterrogationAdapter(layoutResId: Int, data: ArrayList<Asker>) :
    BaseQuickAdapter<Asker, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Asker) {
        helper.setText(R.id.tv_item_interrogation_name, item.name)
        // Both views are set on every bind, so a recycled row never keeps another asker's
        // selection.
        helper.getView<RelativeLayout>(R.id.rl_item_interrogation_root).isSelected = item.isSelect
        helper.getView<AppCompatImageView>(R.id.iv_item_interrogation_select).isSelected =
            item.isSelect
    }
}
