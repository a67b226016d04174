/*
 * Shows the user's inquiry orders for the tab selected by mIndex, which ARouter injects from the
 * "index" argument. initData builds the adapter over mOrderList and then asks AskViewModel for
 * that tab's records, turning each raw item into an InquiryOrder appended to the same list.
 * Tapping a row opens the inquiry detail, while tapping the row's button routes by the button's
 * text. An "update_order" bus event clears the list and reloads it, but only for tabs 0 and 4.
 */
package com.ralsano.user.ui.fragment

import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.InquiryOrderAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.InquiryOrder
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.AskViewModel
import kotlinx.android.synthetic.main.fragment_inquiryorder.*

@BindEventBus
@Route(path = "/app/InquiryOrderFragment")
class InquiryOrderFragment : BaseFragment(R.layout.fragment_inquiryorder) {

    // Starts at 0 and is overwritten by the generated injector with the "index" route argument; it
    // is passed straight to the view model as the tab filter.
    @Autowired(name = "index")
    @JvmField
    var mIndex = 0

    // Assigned only in initOrderAdapter, so onBusCome and the fetch callback rely on initData
    // having run first.
    private lateinit var mOrderAdapter: InquiryOrderAdapter

    private val mAskVm: AskViewModel by lazy {
        ViewModelProviders.of(this).get(AskViewModel::class.java)
    }

    // The adapter keeps this same instance, so it must be changed in place and never reassigned,
    // or the list would stop showing new data.
    private var mOrderList = arrayListOf<InquiryOrder>()

    override fun initData() {
        // The adapter must exist before the fetch, because the fetch callback calls
        // notifyDataSetChanged on it.
        initOrderAdapter()
        getAskHead(mIndex)
    }

    override fun initEvent() {

    }

    private fun initOrderAdapter() {
        // Registering the button id is what lets the child click listener below receive taps on
        // it.
        mOrderAdapter = InquiryOrderAdapter(R.layout.item_inquiryorder_detail,mOrderList).apply {
            addChildClickViewIds(R.id.tv_item_inquiryorder_button)
        }
        val itemDecoration =
            HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.colorTransparent)
                .sizeResId(R.dimen.height_10)
                .build()
        rv_inquiryorder_list.addItemDecoration(itemDecoration)
        rv_inquiryorder_list.adapter = mOrderAdapter
        // Positions index mOrderList directly, which is valid because the adapter displays this
        // same list.
        mOrderAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/InquiryDetailActivity").withString("id", mOrderList[position].askIUID).navigation()
        }
        mOrderAdapter.setOnItemChildClickListener { _, view, position ->
            // The button label decides which action is taken
            when ((view as TextView).text) {
                "去支付" -> {
                    // The id is sent together with type "ask" so the payment screen receives both
                    // values.
                    ARouter.getInstance().build("/app/PayInquiryActivity").withString("id",mOrderList[position].askIUID).withString("type","ask").navigation()
                }
                "评价" -> {
                    ARouter.getInstance().build("/app/EvaluateActivity").withString("id",mOrderList[position].askIUID).navigation()
                }
                "已开处方" -> {
                }
                "在线复诊" -> {
                }
            }
        }
    }

    @BusUtils.Bus(tag = "update_order")
    fun onBusCome() {
        // Other tab indices ignore the event and keep their current rows.
        if(mIndex == 0 || mIndex == 4){
            // getAskHead appends rather than replaces, so without this clear a reload would
            // duplicate every order.
            if(mOrderList.size > 0){
                mOrderList.clear()
                mOrderAdapter.notifyDataSetChanged()
            }
            getAskHead(mIndex)
        }
    }

    private fun getAskHead(index:Int){
        mAskVm.getAskHead(index){
            for (item in it){
                // Each item is turned into text and parsed again so its fields can be read by key.
                val json = JSON.parseObject(item.toString())
                mOrderList.add(InquiryOrder().apply {
                    the_img = json.getString("the_img")
                    doctorName = json.getString("doctorName")
                    the_level = json.getString("the_level")
                    pay_flag = json.getInteger("pay_flag")
                    ill_note = json.getString("ill_note")
                    create_time = json.getString("create_time")
                    ask_flag = json.getInteger("ask_flag")
                    // This flag is read as text and converted: a missing value becomes 0, and
                    // non-numeric text throws NumberFormatException.
                    drugHead_flag = json.getString("drugHead_flag")?.toInt() ?: 0
                    askIUID = json.getString("askIUID")
                    isEval = json.getInteger("isEval")
                })
            }
            // One refresh after all items are appended, rather than one per item.
            mOrderAdapter.notifyDataSetChanged()
        }
    }

    override fun initTitle() {}
}
