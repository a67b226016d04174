/*
 * Renders a news card with a cover image, title, summary text and a tag shown with a leading "#".
 */
package com.ralsano.user.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.News

class NewsAdapter(layoutResId: Int, data: ArrayList<News>) :
    BaseQuickAdapter<News, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: News) {
        // The cover URL is ApiServices.baseUrl joined directly to theImg, so theImg must be a path
        // relative to that base.
        Glide.with(context).load(ApiServices.baseUrl + item.theImg)
            .into(helper.getView(R.id.iv_item_tab1_image))
        helper.setText(R.id.tv_item_tab1_title, item.theTitle)
        helper.setText(R.id.tv_item_tab1_content, item.showText)
        helper.setText(R.id.tv_item_tab1_tag, "#" + item.tag)

    }
}
