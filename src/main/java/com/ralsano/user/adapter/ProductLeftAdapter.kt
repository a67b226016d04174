/*
 * Renders one tab in a left-hand list. The item's isSelect flag drives both the indicator line's
 * visibility and the TextView's selected state, so state-list resources can style the chosen tab.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ProductLeft

class ProductLeftAdapter(layoutResId: Int, data: ArrayList<ProductLeft>) : BaseQuickAdapter<ProductLeft, BaseViewHolder>(layoutResId, data) {

    private lateinit var tvTab: TextView
    private lateinit var vLine: View

    override fun convert(helper: BaseViewHolder, item: ProductLeft) {
        tvTab = helper.getView(R.id.tv_item_doctor3_tab)
        vLine = helper.getView(R.id.view_item_doctor3_leftline)

        // INVISIBLE rather than GONE keeps the line's space, so the tab text does not shift when
        // the selection changes.
        vLine.setVisibility(if (item.isSelect) View.VISIBLE else View.INVISIBLE)
        tvTab.setSelected(item.isSelect)
        tvTab.setText(item.title)
    }
}
