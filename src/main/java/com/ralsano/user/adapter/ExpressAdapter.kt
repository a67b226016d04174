/*
 * Binds delivery-tracking steps, using each item's isSelect flag as the selected state of the dot
 * and the step text so that selector styling can mark them.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ExpressInfo

class ExpressAdapter(layoutResId: Int, data: ArrayList<ExpressInfo>) :
    BaseQuickAdapter<ExpressInfo, BaseViewHolder>(layoutResId, data) {
    /**
     * These two fields hold only the views of the row bound most recently; each convert overwrites
     * them before using them.
     */
    private lateinit var vDot: View
    private lateinit var tvStep: TextView

    override fun convert(helper: BaseViewHolder, item: ExpressInfo) {
        vDot = helper.getView(R.id.view_item_express_dot)
        tvStep = helper.getView(R.id.tv_item_express_step)
        vDot.isSelected = item.isSelect
        tvStep.text = item.status
        tvStep.isSelected = item.isSelect
        helper.setText(R.id.tv_item_express_time, item.time)
    }

}
