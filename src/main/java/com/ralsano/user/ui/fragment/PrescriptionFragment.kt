/*
 * Shows a paged list of prescriptions, grouped so that each one has a header, its drug rows and a
 * footer, and lets the user ask for a refund on one. initData builds the adapter and loads page 1.
 * Pull-to-refresh reloads from page 1 and load-more asks for the next page. Each response is
 * parsed into title nodes that collect in mNodeList, and the adapter is given that whole list each
 * time. A "reasonRefund" bus event opens an input dialog, and a refund that succeeds reloads the
 * list from page 1.
 */
package com.ralsano.user.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ralsano.user.R
import com.ralsano.user.adapter.PrescriptionAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.PrescriptionDetail
import com.ralsano.user.model.PrescriptionFooter
import com.ralsano.user.model.PrescriptionTitle
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.other.OnDialogClickListener
import com.ralsano.user.view.InputDialog
import com.ralsano.user.viewmodel.PrescriptionViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.jvm.JvmField

@Route(path = "/app/PrescriptionFragment")
@BindEventBus
class PrescriptionFragment : BaseFragment(R.layout.fragment_inquiryorder) {
    /**
     * Filled from the "index" argument by the injector class, then passed unchanged to every list
     * request.
     */
    @Autowired(name = "index")
    @JvmField
    var mIndex: Int = 0

    private lateinit var mPrescriptionAdapter: PrescriptionAdapter
    override fun initTitle() {

    }

    override fun initData() {
        initAdapter()
        getPrescription(mIndex, mPageNum, mUpOrDown)
    }

    /**
     * True means the current request is a refresh and false means a load-more;
     * setRefreshOrLoadmoreState uses it to choose which indicator to stop.
     */
    private var mUpOrDown: Boolean = true
    private var mPageNum: Int = 1
    /**
     * Holds title nodes across all loaded pages; it is cleared only on refresh or after a refund
     * succeeds.
     */
    private var mNodeList = ArrayList<BaseNode>()
    override fun initEvent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_inquiryorder_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mUpOrDown = false
                // The page goes up before the request, so after page 1 the first load-more asks
                // for page 2.
                getPrescription(mIndex, ++mPageNum, mUpOrDown)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mUpOrDown = true
                mPageNum = 1
                // Clears the old rows first, so they disappear while page 1 loads.
                if (mNodeList.isNotEmpty()) {
                    mNodeList.clear()
                    mPrescriptionAdapter.notifyDataSetChanged()
                }
                getPrescription(mIndex, mPageNum, mUpOrDown)
            }

        })
    }


    //配置适配器
    private fun initAdapter() {
        mPrescriptionAdapter = PrescriptionAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list).layoutManager =
            GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list).adapter =
            mPrescriptionAdapter
    }

    private val mPrescriptionVm by lazy { ViewModelProviders.of(this).get(PrescriptionViewModel::class.java) }

    /**
     *获取处方列表
     * @param index
     * @param pageNum
     * @param upOrDown
     */
    fun getPrescription(index: Int, pageNum: Int, upOrDown: Boolean) {
        mPrescriptionVm.getPrescription(index, pageNum) {
            // A null result stops the indicator in its failed state and leaves the list as it is.
            setRefreshOrLoadmoreState(upOrDown, it != null)
            if (it != null) {
                // A page with fewer than 20 items is treated as the last one. For example, 12
                // items turn further loading off, while 20 items keep load-more on.
                if (it.size < 20) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_inquiryorder_refresh)
                        .setNoMoreData(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_inquiryorder_refresh)
                        .setEnableLoadMore(true)
                }
                // Each item is turned into a string and parsed again as a JSON object, so its
                // fields can be read by key.
                it.forEach { prescription ->
                    val jsonObj = JSON.parseObject(prescription.toString())
                    //标题
                    var titleNode = PrescriptionTitle().apply {
                        iuid = jsonObj.getString("askdrugheadid")
                        name = jsonObj.getString("doctorName")
                        level = jsonObj.getString("the_level")
                        url = jsonObj.getString("the_img")
                        // A flag whose key is missing becomes 0, because getString returning null
                        // is checked before getInteger runs.
                        finish_flag = if (jsonObj.getString("finish_flag") == null) 0 else
                            jsonObj.getInteger("finish_flag")
                        pay_flag = if (jsonObj.getString("pay_flag") == null) 0 else
                            jsonObj.getInteger("pay_flag")
                        refund_flag = if (jsonObj.getString("refund_flag") == null) 0 else
                            jsonObj.getInteger("refund_flag")
                        state = jsonObj.getString("state")
                    }
                    //子节点
                    var detailsList =
                        JSON.parseArray(jsonObj.getString("DrugMV"), PrescriptionDetail::class.java)
                    // Each drug row copies its parent's iuid and state, so the row can tell which
                    // prescription it belongs to.
                    detailsList.forEach {
                        it.iuid = titleNode.iuid
                        it.state = titleNode.state
                    }
                    //底部
                    var footerNode = PrescriptionFooter()
                    footerNode.apply {
                        iuid = titleNode.iuid
                        totalPrice =
                            if (jsonObj.getString("total_money") == null) 0.0 else
                                jsonObj.getDouble("total_money")
                        finish_flag = titleNode.finish_flag
                        pay_flag = titleNode.pay_flag
                        refund_flag = titleNode.refund_flag
                        state = titleNode.state
                    }

                    // Expanding the node shows the drug rows under the header without a tap.
                    titleNode.setChildNode(detailsList)
                    titleNode.setFooterNode(footerNode)
                    titleNode.isExpanded = true
                    mNodeList.add(titleNode)
                }
                // The whole list, including earlier pages, is handed over, so new pages appear
                // after the rows already shown.
                mPrescriptionAdapter.setNewData(mNodeList)
                mPrescriptionAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Stops the refresh or load-more indicator and marks the result as success or failure.
     */
    private fun setRefreshOrLoadmoreState(upOrDown: Boolean, successOrFailure: Boolean) {
        if (upOrDown) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_inquiryorder_refresh)
                .finishRefresh(successOrFailure)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_inquiryorder_refresh)
                .finishLoadMore(successOrFailure)
        }
    }

    //退货原因
    @BusUtils.Bus(tag = "reasonRefund")
    fun onBusCome(iuid: String) {
        // Only an instance whose userVisibleHint is true opens the dialog, so other instances that
        // get the same bus tag stay quiet.
        if (userVisibleHint) {
            showInput("", R.string.reason_refund, true, iuid)
        }
    }

    /**
     * 输入框dialog
     * @param content
     * @param titleId
     * @param isText
     * @param iuid
     */

    private fun showInput(content: String, titleId: Int, isText: Boolean = true, iuid: String) {
        val dialog = InputDialog(context, resources.getString(titleId), content, isText)
        dialog.show()
        dialog.setOnDialogClickListener(object : OnDialogClickListener {
            override fun sureClick(inputStr: String) {
                // Empty input is ignored and the dialog stays open.
                if (inputStr.isNotEmpty()) {
                    mPrescriptionVm.applyDrugRefund(iuid, inputStr) { code, msg ->
                        if (code == 1) {
                            mPageNum = 1
                            mNodeList.clear()
                            getPrescription(mIndex, mPageNum, mUpOrDown)
                        }
                        // The message is shown and the dialog closed whatever the code was.
                        ToastUtils.showShort(msg)
                        dialog.dismiss()
                    }
                }
            }

        })
    }
}
