/*
 * Binds each Follow row from the JSON object in its info: an image, a name and an introduction
 * line, then either doctor details or a blanked-out set, chosen by item.type. Rows with no info
 * have all their views cleared. Each branch writes every view it touches, because row views are
 * reused for other items and any view left unset would keep the previous row's content. The two
 * fields are scratch slots that are overwritten on each bind and hold only the last bound row's
 * values.
 */
package com.ralsano.user.adapter

import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Follow
import com.ralsano.user.util.Util
import com.ralsano.user.view.SimpleRatingBar

class FollowAdapter(layoutResId: Int, data: ArrayList<Follow>) : BaseQuickAdapter<Follow, BaseViewHolder>(layoutResId, data) {

    private lateinit var jsonObj: JSONObject
    private lateinit var simpleRatingBar: SimpleRatingBar

    override fun convert(helper: BaseViewHolder, item: Follow) {
        if (item.info != null){
            // Taken once here so the getters below read a non-null object.
            jsonObj = item.info!!
            Glide.with(context).load(Util.getImageUrl(jsonObj.getString("the_img")))
                .into(helper.getView<ImageView>(R.id.iv_item_follow_image))
            helper.setText(R.id.tv_item_follow_name, jsonObj.getString("name"))
            // When the_spec is missing, the introduction shows the fixed placeholder after the
            // prefix instead of the text null.
            helper.setText(R.id.tv_item_follow_info, "简介 : ${if (jsonObj.getString("the_spec") == null) "暂无" else jsonObj.getString("the_spec") }")
            simpleRatingBar = helper.getView(R.id.srb_item_follow_rating)
            // Only rows whose type equals "医生" get the doctor fields and the 问医生 button; any other
            // type, null included, takes the else branch.
            if (item.type == "医生") {
                helper.setText(R.id.tv_item_follow_level, jsonObj.getString("the_level"))
                helper.setText(R.id.tv_item_follow_rating, "${jsonObj.getInteger("the_star")}")
                helper.setText(R.id.tv_item_follow_hospital, jsonObj.getString("hospital"))
                // A missing the_star gives a rating of 0f; otherwise the stored value is read as a
                // float, so 4 becomes 4.0f.
                simpleRatingBar.rating = if (jsonObj.getString("the_star") == null) 0f else jsonObj.getFloat("the_star")
                simpleRatingBar.visibility = View.VISIBLE
                helper.setText(R.id.tv_item_follow_price, "¥ ${Util.getFormartPrice(jsonObj.getDouble("fact_price"))}")
                helper.setText(R.id.btn_item_follow_operation, "问医生")
            } else {
                helper.setText(R.id.tv_item_follow_level, "")
                helper.setText(R.id.tv_item_follow_rating, "")
                helper.setText(R.id.tv_item_follow_hospital, "")
                // INVISIBLE rather than GONE keeps the bar's space in the layout.
                simpleRatingBar.visibility = View.INVISIBLE
                helper.setText(R.id.tv_item_follow_price, "")
                helper.setText(R.id.btn_item_follow_operation, "查看详情")
            }
        }else {
            // No info at all gets the same blank state as a non-doctor row, and no image, name or
            // introduction either.
            simpleRatingBar = helper.getView(R.id.srb_item_follow_rating)
            // Clearing cancels any pending load for this view and drops the image left from the
            // row it showed before.
            Glide.with(context).clear(helper.getView<ImageView>(R.id.iv_item_follow_image))
            helper.setText(R.id.tv_item_follow_name, "")
            helper.setText(R.id.tv_item_follow_info, "")
            helper.setText(R.id.tv_item_follow_price, "")
            helper.setText(R.id.tv_item_follow_level, "")
            helper.setText(R.id.tv_item_follow_rating, "")
            helper.setText(R.id.tv_item_follow_hospital, "")
            simpleRatingBar.visibility = View.INVISIBLE
            helper.setText(R.id.btn_item_follow_operation, "查看详情")
        }
    }
}
