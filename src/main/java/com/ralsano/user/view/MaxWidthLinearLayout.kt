/*
 * LinearLayout whose width is capped at 70% of the app screen width, whatever width spec its
 * parent passes; height measurement is unchanged.
 */
package com.ralsano.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils

class MaxWidthLinearLayout constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr){

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A 1080 px screen gives AT_MOST 756; the parent's mode and size are discarded.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec((ScreenUtils.getAppScreenWidth() * 0.7).toInt(), View.MeasureSpec.AT_MOST), heightMeasureSpec
        )
    }

}
