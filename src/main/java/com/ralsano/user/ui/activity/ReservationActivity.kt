/*
 * Shows the user's reservation orders in a list and lets unpaid ones go on to payment. The route
 * carries ARouterPath.NEED_LOGIN_EXTRA as its extras. initData builds the adapter over
 * mReservationList before myOrder asks UserViewModel for orders. The order callback then appends
 * into that same list and refreshes the adapter. A child click on an item's button whose text
 * equals the pay label opens PayActivity with that order's iuid.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.ReservationAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.ReservationOrder
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.UserViewModel

@Route(path = "/app/ReservationActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class ReservationActivity : BaseActivity(R.layout.activity_recycleview) {

    private val mUserVm by lazy { ViewModelProviders.of(this)[UserViewModel::class.java] }

    /**
     * Given to the adapter and filled by myOrder; the click handler indexes it by adapter
     * position, so its order has to match what is shown.
     */
    private var mReservationList = arrayListOf<ReservationOrder>()

    private lateinit var mReservationAdapter: ReservationAdapter

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text =
            resources.getString(R.string.reservation_order)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapter must exist before myOrder runs, because the order callback calls
        // notifyDataSetChanged on the lateinit mReservationAdapter, which throws if it is still
        // unset.
        initAdapter()
        myOrder()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
    }

    private fun initAdapter() {
        mReservationAdapter =
            ReservationAdapter(R.layout.item_reservation_order, mReservationList).apply {
                // Registers the item button so the child-click listener below is called for it.
                addChildClickViewIds(R.id.tv_item_reservation_button)
            }
        // The divider is transparent and sized by height_10, so it gives gaps between items rather
        // than a visible line.
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent)
            .sizeResId(R.dimen.height_10)
            .build()
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).adapter = mReservationAdapter
        mReservationAdapter.setOnItemChildClickListener { adapter, view, position ->
            when {
                // Only the unpaid-order button leads to payment
                (view as TextView).text == "去付款" -> {
                    // position reads mReservationList directly, and the fixed type string "guahao"
                    // is sent along with the order's iuid.
                    ARouter.getInstance().build("/app/PayActivity")
                        .withString("iuid", mReservationList[position].iuid)
                        .withString("type", "guahao")
                        .navigation()
                }
            }
        }
    }

    private fun myOrder() {
        mUserVm.myOrderBook {
            // Results are appended after whatever the list already holds; nothing is cleared
            // first.
            mReservationList.addAll(it)
            mReservationAdapter.notifyDataSetChanged()
        }
    }

}
