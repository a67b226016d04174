/*
 * Shows a list of orders for the index given through routing, each as an expandable node with its
 * goods and a summary footer, and lets the user request a refund. initData builds the adapter,
 * then loads orders from TalkViewModel and turns each JSON record into an OrderTitle node. An
 * "applyRefund" bus event opens a reason dialog, and the confirmed text goes to ShopViewModel. A
 * successful refund reloads the list with the same index.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ralsano.user.R
import com.ralsano.user.adapter.OrderAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.OrderFooter
import com.ralsano.user.model.OrderGoods
import com.ralsano.user.model.OrderTitle
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.other.OnDialogClickListener
import com.ralsano.user.view.InputDialog
import com.ralsano.user.viewmodel.ShopViewModel
import com.ralsano.user.viewmodel.TalkViewModel
import kotlin.jvm.JvmField

@Route(path = "/app/OrderFragment")
@BindEventBus
class OrderFragment : BaseFragment(R.layout.fragment_inquiryorder) {
    /**
     * Set by the ARouter injector from the "index" argument, then used by initData and by the
     * reload after a refund.
     */
    @JvmField
    @Autowired(name = "index")
    var mIndex = 0

    private val mTalkVm by lazy {
        ViewModelProviders.of(this).get(TalkViewModel::class.java)
    }
    val mShopVm by lazy {
        ViewModelProviders.of(this).get(ShopViewModel::class.java)
    }

    private lateinit var mOrderAdapter: OrderAdapter
    /**
     * Rebuilt on each load and handed to the adapter as its data.
     */
    private var mOrderList = arrayListOf<BaseNode>()

    override fun initData() {
        initAdapter()
        myOrder(mIndex)
    }

    override fun initEvent() {}

    private fun initAdapter() {
        mOrderAdapter = OrderAdapter()
        // Needs the fragment view to exist, so initData must run after the layout is created.
        view!!.findViewById<RecyclerView>(R.id.rv_inquiryorder_list).adapter = mOrderAdapter
    }

    fun myOrder(index: Int) {
        // Empties the list first so a reload after a refund does not duplicate orders.
        if (mOrderList.size > 0) {
            mOrderList.removeAll(mOrderList)
        }

        mTalkVm.myOrder(index) {
            // A null result adds nothing, yet the adapter is still given the emptied list below.
            it?.forEach { item ->
                JSON.parseObject(item.toString()).let { order ->
                    val orderTitle = OrderTitle(
                            order.getString("IUID"),
                            order.getInteger("order_flag"),
                            order.getDouble("first_money_all"),
                            order.getString("status")
                    )

                    var footer = OrderFooter()
                    val orderGoodsList = JSON.parseArray(order.getString("productList"), OrderGoods::class.java)
                    orderGoodsList.forEach {
                        it.name = order.getString("name")
                        it.phone = order.getString("phone")
                        it.address = order.getString("address")
                        // Sums the_num over all goods, so goods with quantities 2 and 3 raise num
                        // by 5.
                        footer.num = footer.num + it.the_num
                        footer.totalPrice = order.getDouble("all_money")
                    }
                    footer.iuid = orderTitle.iuid
                    footer.order_flag = orderTitle.order_flag
                    footer.first_money_all = orderTitle.first_money_all
                    footer.receipt_money = order.getDouble("receipt_money")
                    footer.status = orderTitle.status
                    // The goods become child rows under the title, with the footer shown after
                    // them.
                    orderTitle.childNode = orderGoodsList.toMutableList<BaseNode>()
                    orderTitle.footerNode = footer

                    // Expanded from the start so the goods are visible without a tap.
                    orderTitle.isExpanded = true
                    mOrderList.add(orderTitle)
                }
            }
            mOrderAdapter.setNewData(mOrderList)
            mOrderAdapter.notifyDataSetChanged()
        }
    }

    @BusUtils.Bus(tag = "applyRefund")
    fun onBusCome(iuid : String) {
        // Only a fragment currently visible to the user opens the dialog for the event.
        if (userVisibleHint) {
            showInput("", R.string.reason_refund, iuid = iuid)
        }
    }

    private fun showInput(content: String, titleId: Int, isText: Boolean = true, iuid: String) {
        val dialog = InputDialog(context, resources.getString(titleId), content, isText)
        dialog.show()
        dialog.setOnDialogClickListener(object : OnDialogClickListener {
            override fun sureClick(inputStr: String) {
                // Empty input sends nothing and leaves the dialog open.
                if (inputStr.isNotEmpty()) {
                    mShopVm.applyRefund(iuid, inputStr) { code: Int, msg: String? ->
                        if (code == 1) {
                            myOrder(mIndex)
                        }
                        ToastUtils.showShort(msg)
                        dialog.dismiss()
                    }
                }
            }
        })
    }

    override fun initTitle() {}
}
