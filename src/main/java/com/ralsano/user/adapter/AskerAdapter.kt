/*
 * Shows each Asker's name, sex and age in one list row.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Asker

class AskerAdapter(layoutResId: Int, data: ArrayList<Asker>) : BaseQuickAdapter<Asker, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Asker) {
        helper.setText(R.id.tv_item_asker_name, item.name)
        helper.setText(R.id.tv_item_asker_gender, item.sex)
        // The age gets a years suffix, e.g. 30 becomes "30岁".
        helper.setText(R.id.tv_item_asker_age, "${item.age}岁")
    }
}
