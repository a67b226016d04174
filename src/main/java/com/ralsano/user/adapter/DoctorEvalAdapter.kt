/*
 * Binds review rows: it loads the reviewer's picture through Util.getImageUrl, writes the
 * nickname, time and text, and sets a star bar from the score.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.DoctorPingjia
import com.ralsano.user.util.Util
import com.ralsano.user.view.SimpleRatingBar

class DoctorEvalAdapter(layoutResId: Int, data: ArrayList<DoctorPingjia>) :
    BaseQuickAdapter<DoctorPingjia, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: DoctorPingjia) {
        // The URL is built by Util.getImageUrl rather than by prefixing baseUrl here as the other
        // adapters do.
        Glide.with(context).load(Util.getImageUrl(item.use_img))
            .into(helper.getView(R.id.iv_eval_img) as ImageView)
        helper.setText(R.id.tv_eval_name, item.nickname)
        helper.setText(R.id.tv_eval_time, item.create_time)
        helper.setText(R.id.tv_eval_text, item.the_note)
        // the_star is converted with toFloat for the rating bar, so a score of 4 shows as 4.0
        // stars.
        helper.getView<SimpleRatingBar>(R.id.srb_eval_star).rating = item.the_star.toFloat()
    }
}
