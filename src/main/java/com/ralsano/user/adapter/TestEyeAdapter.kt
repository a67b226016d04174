/*
 * Binds one test-detail row: a background drawable whose resource id comes from item.id, a first
 * text line, and a second line that is hidden when its text is empty.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.TestEye

class TestEyeAdapter(layoutResId: Int, data: ArrayList<TestEye>) :
    BaseQuickAdapter<TestEye, BaseViewHolder>(
        layoutResId,
        data
    ) {

    private lateinit var tvText: TextView

    override fun convert(helper: BaseViewHolder, item: TestEye) {

        helper.setBackgroundResource(R.id.iv_item_testdetail_icon, item.id)
        helper.setText(R.id.tv_item_testdetail_text1, item.text1)

        tvText = helper.getView(R.id.tv_item_testdetail_text2)
        // Rows are recycled, so a view hidden for an earlier item with an empty text2 must be made
        // visible again before it shows a later item's text.
        if (item.text2.isEmpty()) {
            tvText.visibility = View.GONE
        } else {
            if (tvText.visibility == View.GONE)
                tvText.visibility = View.VISIBLE

            tvText.text = item.text2
        }
    }
}
