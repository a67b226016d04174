/*
 * Fills three text views of a membership-benefit row from a Benefits item's text1 to text3.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Benefits

class BenefitsAdapter(layoutResId: Int, data: ArrayList<Benefits>) : BaseQuickAdapter<Benefits, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Benefits) {
        helper.setText(R.id.tv_item_joinvip_text1, item.text1)
        helper.setText(R.id.tv_item_joinvip_text2, item.text2)
        helper.setText(R.id.tv_item_joinvip_text3, item.text3)
    }
}
