/*
 * Binds one delivery address per row, showing the receiver, a masked phone, a default badge, the
 * full address and an icon. In edit mode the icon reflects the item's selection state.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Address

class AddressAdapter(layoutResId: Int, data: ArrayList<Address>) : BaseQuickAdapter<Address, BaseViewHolder>(layoutResId, data) {
    /**
     * Overwritten on every bind, so it only ever holds the phone of the row bound last.
     */
    private var mMobile: String = ""

    override fun convert(helper: BaseViewHolder, item: Address) {
        mMobile = item.phone
        helper.setText(R.id.tv_item_address_receiver, item.name)
        // 隐藏手机号中间四位
        if (mMobile.isNotEmpty() && mMobile.length == 11) {
            helper.setText(R.id.tv_item_address_mobile, mMobile.subSequence(0, 3)
                    .toString() + "****" + mMobile.subSequence(7, mMobile.length))
        } else {
            helper.setText(R.id.tv_item_address_mobile, mMobile)
        }
        // INVISIBLE rather than GONE keeps the badge's space, so rows line up.
        helper.getView<TextView>(R.id.tv_item_address_default)
                .visibility = if (item.defaultFlag == 1) View.VISIBLE else View.INVISIBLE
        helper.setText(R.id.tv_item_address_address, item.userAddress)
        // In edit mode the icon shows the selected or unselected state, otherwise the edit pencil.
        helper.setImageResource(R.id.iv_item_address_edit, if (item.isEdit) {
            if (item.isSelector) R.drawable.ic_selector else R.drawable.ic_unselector
        } else R.drawable.ic_edit)
    }
}
