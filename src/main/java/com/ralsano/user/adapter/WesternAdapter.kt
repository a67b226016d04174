/*
 * Binds one prescribed drug per row as five text lines: the numbered name, the specification, the
 * dispensing amount with its unit, the usage with per-dose amount and frequency note, and the
 * number of days.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Drug

class WesternAdapter(layoutResId: Int, data: ArrayList<Drug>) :
    BaseQuickAdapter<Drug, BaseViewHolder>(
        layoutResId,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: Drug) {
        // Numbering counts from 1 using the adapter position, so position 0 shows "1、" before the
        // name.
        helper.setText(R.id.tv_item_western_item1, (helper.adapterPosition + 1).toString() + "、" + item.name)
        helper.setText(R.id.tv_item_western_item2, "药品规格 : " + item.theSpec)
        helper.setText(R.id.tv_item_western_item3, "发药剂量 : " + item.drugNum + item.priceUnit)
        helper.setText(
            R.id.tv_item_western_item4,
            "用法 : " + item.drugWayName + "\t\t\t\t\t\t每次" + item.oneNum + item.oneUnit + "\t\t\t\t\t\t" + item.drugFrequencyMemo
        )
        helper.setText(R.id.tv_item_western_item5, "服用天数 : " + item.dayNum + "天")
    }
}
