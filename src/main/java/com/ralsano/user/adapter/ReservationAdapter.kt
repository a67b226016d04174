/*
 * Binds ReservationOrder items into booking rows. The title joins doctor and department with a
 * dash, the time joins the date formatted as yyyy-MM-dd with the slot name, and rightFlag picks
 * the button's background and label.
 */
package com.ralsano.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.ReservationOrder
import com.ralsano.user.util.Util

class ReservationAdapter(layoutResId: Int, data: ArrayList<ReservationOrder>) : BaseQuickAdapter<ReservationOrder, BaseViewHolder>(layoutResId, data) {

    /**
     * The field is overwritten on every convert call, so it refers only to the button of the row
     * bound most recently.
     */
    private lateinit var tvButton: TextView

    override fun convert(helper: BaseViewHolder, item: ReservationOrder) {
        helper.setText(R.id.tv_item_reservation_title, item.doctor + " - " + item.depart)
        helper.setText(R.id.tv_item_reservation_time, Util.getFormartTime(item.theDate, "yyyy-MM-dd") + " " + item.timeName)

        tvButton = helper.getView(R.id.tv_item_reservation_button)
        // A rightFlag of 1 gives the primary-colored booked label and 2 gives the gray cancelled
        // label. Every other value, including 0 or an unknown code, falls through to the red pay
        // prompt.
        when (item.rightFlag) {
            1 -> {
                tvButton.setBackgroundResource(R.drawable.shape_primary_radius5)
                tvButton.text = "已预约"
            }
            2 -> {
                tvButton.setBackgroundResource(R.drawable.shape_gray_radius5)
                tvButton.text = "已取消"
            }
            else -> {
                tvButton.setBackgroundResource(R.drawable.shape_red_radius5)
                tvButton.text = "去付款"
            }
        }
    }
}
