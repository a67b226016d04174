/*
 * Binds one search-result row per hospital: logo, company name, address, info text and a yellow
 * star rating, plus a nested four-column grid of that hospital's products. Each bind builds a new
 * HospitalProductAdapter over item.product and attaches it to the row's inner RecyclerView.
 * Tapping a product routes to the product screen, passing that product's IUID.
 */
package com.ralsano.user.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.SearchHospitalBean
import com.ralsano.user.util.Util
import com.ralsano.user.view.SimpleRatingBar

class SearchHospitalAdapter(layoutResId: Int, data: ArrayList<SearchHospitalBean>) :
    BaseQuickAdapter<SearchHospitalBean, BaseViewHolder>(
        layoutResId,
        data
    ) {

    /**
     * These fields hold the views and inner adapter of the most recently bound row, and each
     * convert call overwrites them.
     */
    private lateinit var mHospitalProductAdapter: HospitalProductAdapter
    private lateinit var rv_searchhospital_list: RecyclerView
    private lateinit var srb_searchhostpital_rating: SimpleRatingBar

    override fun convert(helper: BaseViewHolder, item: SearchHospitalBean) {
        Glide.with(context).load(Util.getImageUrl(item.photo_logo)).into(helper.getView<ImageView>(R.id.iv_item_image))

        rv_searchhospital_list = helper.getView(R.id.rv_searchhospital_list)
        mHospitalProductAdapter = HospitalProductAdapter(
            R.layout.item_searchhospitallistproduc_layout,
            item.product
        )
        // The grid places four products on each line, so a fifth product wraps onto a second line.
        rv_searchhospital_list.layoutManager = GridLayoutManager(context, 4)
        rv_searchhospital_list.adapter = mHospitalProductAdapter
        helper.setText(R.id.tv_item_company, item.company)
        helper.setText(R.id.tv_item_address, item.address)
        helper.setText(R.id.tv_info, item.info)

        srb_searchhostpital_rating = helper.getView(R.id.srb_searchhostpital_rating)
        srb_searchhostpital_rating.rating = item.the_level
        srb_searchhostpital_rating.fillColor = context.resources.getColor(R.color.colorYellow)
        srb_searchhostpital_rating.borderColor = context.resources.getColor(R.color.colorYellow)

        // The listener captures this bind's item, so position indexes that hospital's own product
        // list; for example, position 2 opens item.product[2].
        mHospitalProductAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/app/ProductActivity")
                .withString("iuid", item.product[position].IUID)
                .navigation()
        }
    }

}
