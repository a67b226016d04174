/*
 * Lists Language phrases. Tapping a row posts its textContent on the BusUtils tag "send" to
 * whichever subscriber listens there, and isShow toggles the row's delete icon.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.BusUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Language

class LanguageAdapter(layoutResId: Int, data: ArrayList<Language>) :
    BaseQuickAdapter<Language, BaseViewHolder>(layoutResId, data) {
    private lateinit var tvTitle: TextView
    private lateinit var linearLayout: LinearLayout
    override fun convert(helper: BaseViewHolder, item: Language) {
        tvTitle = helper.getView(R.id.tv_item_im2_title)
        linearLayout = helper.getView(R.id.ll_language)
        tvTitle.text = item.textContent
        // The listener is replaced on each bind, so a recycled row always posts the phrase it
        // currently shows.
        linearLayout.setOnClickListener {
            BusUtils.post("send", item.textContent)
        }
        // INVISIBLE keeps the icon's space, so titles line up whether or not the icon shows.
        helper.getView<AppCompatImageView>(R.id.iv_item_im2_delete).visibility =
            if (item.isShow) View.VISIBLE else View.INVISIBLE
    }
}
