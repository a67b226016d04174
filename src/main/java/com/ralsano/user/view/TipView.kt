/*
 * Shows one line of a tip list and moves to the next tip every 3 s in a loop posted on the view
 * itself. setTipList cancels any pending step before resetting to the first tip, and the loop only
 * starts with two or more tips. A tap reports the current index. Detaching cancels the loop.
 */
package com.ralsano.user.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line notice bar: shows the tips in turn, one every 3 s, and reports the shown one on a tap.
 */
class TipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var mTips: List<String> = emptyList()
    private var mIndex = 0
    private var mListener: OnClickItemListener? = null

    private val mNext = object : Runnable {
        override fun run() {
            // The modulo wraps the last tip back to the first.
            mIndex = (mIndex + 1) % mTips.size
            text = mTips[mIndex]
            postDelayed(this, 3000)
        }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        // The bound check keeps an empty list from reporting index 0.
        setOnClickListener { if (mIndex < mTips.size) mListener?.clickItem(mIndex) }
    }

    fun setTipList(tips: ArrayList<String>) {
        // Removing the old callback first prevents two loops from running after a repeated call.
        removeCallbacks(mNext)
        mTips = tips
        mIndex = 0
        text = tips.firstOrNull() ?: ""
        if (tips.size > 1) postDelayed(mNext, 3000)
    }

    fun setOnClickItemListener(listener: OnClickItemListener) {
        mListener = listener
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(mNext)
        super.onDetachedFromWindow()
    }

    interface OnClickItemListener {
        fun clickItem(position: Int)
    }
}
