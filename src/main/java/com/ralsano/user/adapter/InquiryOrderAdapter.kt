/*
 * Fills one row per InquiryOrder with the doctor photo, name and level, the illness note, the
 * creation time, and a status label with an action button. Payment is checked first. Only paid
 * orders look at ask_flag, which chooses the status text and colour and whether the button is
 * shown.
 */
package com.ralsano.user.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.InquiryOrder
import com.ralsano.user.util.Util

class InquiryOrderAdapter(layoutResId: Int, data: ArrayList<InquiryOrder>) :
    BaseQuickAdapter<InquiryOrder, BaseViewHolder>(layoutResId, data) {
    /**
     * Holds only the doctor name of the row bound last, and it is read again from the item on
     * every convert call.
     */
    private var mDoctorName:String?=null
    override fun convert(helper: BaseViewHolder, item: InquiryOrder) {
        // The default user drawable is shown when the photo request fails.
        Glide.with(context).load(Util.getImageUrl(item.the_img)).error(R.drawable.ic_defaultuser).into(helper.getView(R.id.riv_item_inquiryorder_image))
        mDoctorName = item.doctorName
        // A null name means no doctor has taken the order, so a placeholder name and an empty
        // level are shown.
        if (mDoctorName == null) {
            helper.setText(R.id.tv_item_inquiryorder_name, "暂未分配")
            helper.setText(R.id.tv_item_inquiryorder_level, "")
        } else {
            helper.setText(R.id.tv_item_inquiryorder_name, mDoctorName)
            helper.setText(R.id.tv_item_inquiryorder_level, item.the_level)
        }

        helper.setText(R.id.tv_item_inquiryorder_desc, item.ill_note)
        // create_time is formatted as month-day with a 24-hour clock time.
        helper.setText(
            R.id.tv_item_inquiryorder_time,
            Util.getFormartTime(item.create_time, "MM-dd HH:mm")
        )
        // A recycled row may have hidden these for an earlier order.
        helper.setVisible(R.id.tv_item_inquiryorder_status, true).setVisible(R.id.tv_item_inquiryorder_button, true)
        // pay_flag 0 wins over every ask_flag value, so such an order shows the red unpaid label
        // and the pay button.
        if (item.pay_flag == 0) {
            helper.setText(R.id.tv_item_inquiryorder_status, "待付款")
            helper.setTextColor(R.id.tv_item_inquiryorder_status, Color.RED)
            helper.setText(R.id.tv_item_inquiryorder_button, "去支付")
        } else {
            if (item.ask_flag == 0) {
                helper.setText(R.id.tv_item_inquiryorder_status, "待接诊")
                helper.setTextColor(R.id.tv_item_inquiryorder_status, Color.parseColor("#ffb31a"))
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift.
                helper.getView<TextView>(R.id.tv_item_inquiryorder_button).visibility =
                    View.INVISIBLE
            } else if (item.ask_flag == 1) {
                helper.setText(R.id.tv_item_inquiryorder_status, "问诊中")
                helper.setTextColor(R.id.tv_item_inquiryorder_status, Color.GREEN)
                // For example, ask_flag 1 with drugHead_flag 1 shows a green in-progress label and
                // a prescription button; with drugHead_flag 0 the button is hidden.
                if (item.drugHead_flag == 1) {
                    helper.setText(R.id.tv_item_inquiryorder_button, "已开处方")
                } else {
                    helper.getView<TextView>(R.id.tv_item_inquiryorder_button).visibility =
                        View.INVISIBLE
                }
            } else if (item.ask_flag == 2) {
                helper.setText(R.id.tv_item_inquiryorder_status, "已完成")
                helper.setTextColor(R.id.tv_item_inquiryorder_status, Color.GRAY)
                // The evaluate button appears only while isEval is 0.
                if (item.isEval == 0) {
                    helper.setText(R.id.tv_item_inquiryorder_button, "评价")
                } else {
                    helper.getView<TextView>(R.id.tv_item_inquiryorder_button).visibility =
                        View.INVISIBLE
                }
            } else if (item.ask_flag == 3) {
                helper.setText(R.id.tv_item_inquiryorder_status, "已取消")
                helper.setTextColor(R.id.tv_item_inquiryorder_status, Color.GRAY)
                helper.setText(R.id.tv_item_inquiryorder_button, "在线复诊")
            } else {
                // An ask_flag outside 0 to 3 hides the status label, and the button is left
                // visible.
                helper.getView<TextView>(R.id.tv_item_inquiryorder_status).visibility = View.INVISIBLE
            }
        }
    }
}
