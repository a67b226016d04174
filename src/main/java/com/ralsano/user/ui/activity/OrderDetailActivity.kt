/*
 * Displays one order passed as JSON text in the data extra. The contact name, phone and address
 * come from the first goods entry. Every goods entry is listed in a recycler view with thin gray
 * dividers.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.ralsano.user.R
import com.ralsano.user.adapter.OrderGoodsAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.OrderGoods
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration

import kotlin.jvm.JvmField

@Route(path = "/app/OrderDetailActivity")
class OrderDetailActivity : BaseActivity(R.layout.activity_orderdetail) {

    @Autowired(name = "data")
    @JvmField
    var mData = ""

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text =
            resources.getString(R.string.order_detail);
    }

    override fun initData(savedInstanceState: Bundle?) {
        // mData must be JSON object text whose childNode key holds the goods array.
        var orderData = JSON.parseObject(mData)
        // childNode is read as a string and parsed again into OrderGoods objects.
        var orderGoodList = JSON.parseArray(orderData.getString("childNode"), OrderGoods::class.java)
        // The recipient details come only from the first entry. With no entries, those views keep
        // whatever text the layout gives them.
        if (orderGoodList.isNotEmpty()) {
            var orderGoods = orderGoodList[0]
            // The name and the phone number are joined by four tab characters on one line.
            findViewById<TextView>(R.id.tv_orderdetail_name).text = "${orderGoods.name}" +
                    "${"\t\t\t\t"}${orderGoods.phone}"
            findViewById<TextView>(R.id.tv_orderdetail_address).text = orderGoods.address
        }

        // The parsed goods are copied into a new ArrayList before being handed to the adapter.
        var datas = arrayListOf<OrderGoods>()
        datas.addAll(orderGoodList)
        var mAdapter = OrderGoodsAdapter(
            R.layout.item_order_goods, datas
        )
        // Draws a line between rows, using the line_gray color and the height_1 dimension for its
        // thickness.
        val divider = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.line_gray)
            .sizeResId(R.dimen.height_1)
            .build()
        findViewById<RecyclerView>(R.id.rv_orderdetail_list).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.rv_orderdetail_list).adapter = mAdapter
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
