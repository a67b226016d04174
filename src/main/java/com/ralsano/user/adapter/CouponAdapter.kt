/*
 * Fills coupon rows in a list whose look is set by one mode number given to the constructor. Each
 * bind in convert first restyles the row for that mode: a show/hide toggle for the details, grayed
 * text with a status tag, or a selection check. It then writes the same five coupon fields
 * whatever the mode. A mode outside 0–4 skips the restyling and only fills the text.
 */
package com.ralsano.user.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.CouponBean
import com.ralsano.user.view.SlantedTextView

/**
 * index picks the display mode for every row; couponSelect is the adapter position drawn as
 * checked in mode 3, so a value matching no position leaves every check unselected.
 */
class CouponAdapter(layoutResId: Int, data: ArrayList<CouponBean>, index: Int, private var couponSelect: Int) :
    BaseQuickAdapter<CouponBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Kept as the mode for the adapter's lifetime; nothing in this class changes it after
     * construction.
     */
    private var mIndex = index

    override fun convert(helper: BaseViewHolder, item: CouponBean) {
        val detailTotal = helper.getView<LinearLayout>(R.id.item_coupon_detail_total)
        val moneyTotal = helper.getView<ConstraintLayout>(R.id.item_coupon_money_total)
        val slantedTextView = helper.getView<SlantedTextView>(R.id.item_coupon_type)
        when (mIndex) {
            // Mode 0: each tap on the detail text flips the detail block between VISIBLE and GONE,
            // starting from whatever state the layout gives it.
            0 -> helper.getView<TextView>(R.id.item_coupon_detail).setOnClickListener {
                if (detailTotal.visibility == View.VISIBLE) detailTotal.visibility = View.GONE
                else detailTotal.visibility = View.VISIBLE
            }
            // Mode 1 grays the threshold and use texts, hides the details and gives the slanted
            // tag a gray fill with the label 已使用 (used).
            1 -> {
                helper.setTextColorRes(R.id.item_coupon_threshold_money, R.color.colorGrayWhite)
                helper.setTextColorRes(R.id.item_couple_use, R.color.colorGrayWhite)
                detailTotal.visibility = View.GONE
                moneyTotal.setBackgroundResource(R.drawable.gray_radius_12_bg)
                slantedTextView.setBackground(Color.parseColor("#D2D2D2")).text = "已使用"
            }
            // Mode 2 grays the name and time as well, then shows the same gray tag labelled 已过期
            // (expired).
            2 -> {
                helper.setTextColorRes(R.id.item_coupon_name, R.color.colorGrayWhite)
                helper.setTextColorRes(R.id.item_couple_use, R.color.colorGrayWhite)
                helper.setTextColorRes(R.id.item_coupon_threshold_money, R.color.colorGrayWhite)
                helper.setTextColorRes(R.id.item_coupon_time, R.color.colorGrayWhite)
                detailTotal.visibility = View.GONE
                moneyTotal.setBackgroundResource(R.drawable.gray_radius_12_bg)
                slantedTextView.setBackground(Color.parseColor("#D2D2D2")).text = "已过期"
            }
            // Mode 3 keeps the detail toggle of mode 0 but swaps the use text and tag for a check
            // image.
            3 -> {
                helper.getView<TextView>(R.id.item_coupon_detail).setOnClickListener {
                    if (detailTotal.visibility == View.VISIBLE)
                        detailTotal.visibility = View.GONE
                    else detailTotal.visibility = View.VISIBLE
                }
                helper.getView<TextView>(R.id.item_couple_use).visibility = View.GONE
                helper.getView<SlantedTextView>(R.id.item_coupon_type).visibility = View.GONE
                helper.getView<AppCompatImageView>(R.id.item_coupon_check).visibility = View.VISIBLE
                // The check is selected only when this row's position equals couponSelect; for
                // example, couponSelect 2 checks the third row.
                helper.getView<AppCompatImageView>(R.id.item_coupon_check).isSelected = helper.position == couponSelect
            }
            // Mode 4 grays the row and hides the detail text itself, so unlike modes 0 and 3 there
            // is nothing to tap for details.
            4 -> {
                helper.setTextColorRes(R.id.item_coupon_name, R.color.colorGrayWhite)
                helper.setTextColorRes(R.id.item_coupon_threshold_money, R.color.colorGrayWhite)
                helper.setTextColorRes(R.id.item_coupon_time, R.color.colorGrayWhite)
                helper.getView<TextView>(R.id.item_couple_use).visibility = View.GONE
                detailTotal.visibility = View.GONE
                helper.getView<SlantedTextView>(R.id.item_coupon_type).visibility = View.GONE
                moneyTotal.setBackgroundResource(R.drawable.gray_radius_12_bg)
                helper.getView<TextView>(R.id.item_coupon_detail).visibility = View.GONE
            }
        }
        // Written after the styling for every mode, so mode changes never alter the values shown.
        helper.setText(R.id.item_coupon_money, "${item.money}")
        helper.setText(R.id.item_coupon_name, item.title)
        // For example, a threshold_money of 100 shows "满 ¥ 100 可用".
        helper.setText(R.id.item_coupon_threshold_money, "满 ¥ ${item.threshold_money} 可用")
        helper.setText(R.id.item_coupon_time, "${item.start_time} - ${item.end_time}")
        // The note is shown as a one-item numbered line, prefixed "1、".
        helper.setText(R.id.item_coupon_note, "1、${item.note}")
    }
}
