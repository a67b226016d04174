/*
 * Renders each Drug as one text line: its name, its usage way when present, then its single dose.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Drug

class ChineseAdapter(layoutResId: Int, data: ArrayList<Drug>) : BaseQuickAdapter<Drug, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Drug) {
        // With drugWayName "B", name "A", oneNum 3 and oneUnit "g" this gives "A(B)", eight tabs,
        // then "3g". A null or empty way drops the parentheses.
        if (item.drugWayName != null && item.drugWayName.isNotEmpty())
            helper.setText(R.id.tv_item_chinese_item, item.name + "(" + item.drugWayName + ")\t\t\t\t\t\t\t\t" + item.oneNum + item.oneUnit)
        else
            helper.setText(R.id.tv_item_chinese_item, item.name + "\t\t\t\t\t\t\t\t" + item.oneNum + item.oneUnit)
    }
}
