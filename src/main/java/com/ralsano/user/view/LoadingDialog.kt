/*
 * Loading dialog whose view is inflated once at construction; onCreateView puts the given text in
 * its label, sets width and cancel rules, and returns that same view.
 */
package com.ralsano.user.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.NormalDialog
import com.ralsano.user.R

@SuppressLint("InflateParams")
class LoadingDialog(context: Context, private val text: String) :
    NormalDialog(context) {

    private val mView: View =
        LayoutInflater.from(context)
            .inflate(R.layout.layout_loading, null, false)

    override fun setUiBeforShow() {

    }

    override fun onCreateView(): View {
        val view = mView.findViewById<TextView>(R.id.tv_loading_text)
        view.text = text

        widthScale(0.3f)
        // Neither the back button nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        return mView
    }
}
