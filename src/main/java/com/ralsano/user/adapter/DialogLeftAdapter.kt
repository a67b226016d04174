/*
 * Binds each Project row by writing only its bigClass into the row's text view; the adapter keeps
 * no state and sets no click handling.
 */
package com.ralsano.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Project

class DialogLeftAdapter(layoutResId: Int, data: ArrayList<Project>) :
    BaseQuickAdapter<Project, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Project) {
        helper.setText(R.id.tv_item_dialog_left, item.bigClass)
    }
}
