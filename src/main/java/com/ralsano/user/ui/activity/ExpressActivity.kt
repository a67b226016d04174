/*
 * Shows tracking details for one shipment whose id arrives through the routed iuid extra. initData
 * builds the list adapter over mStepList first and then asks UserViewModel for logistics data, so
 * the callback can fill that list and refresh it. The callback parses the nested data JSON. Status
 * 0 fills the header and the step list, a few known error statuses show a toast, and a missing
 * data object leaves only the bare header labels.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.adapter.ExpressAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.ExpressInfo
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.UserViewModel

/**
 * 物流详情
 */

@Route(path = "/app/ExpressActivity")
class ExpressActivity : BaseActivity(R.layout.activity_express) {

    private val mUserVm : UserViewModel by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    @JvmField
    @Autowired(name = "iuid")
    var mIuid = ""

    /**
     * Handed to ExpressAdapter at construction. The callback adds to it in place and then calls
     * notifyDataSetChanged instead of building a new list.
     */
    private var mStepList = ArrayList<ExpressInfo>()

    private lateinit var mAdapter : ExpressAdapter

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.express_info)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initAdapter()
        getLogistics(mIuid)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
    }

    private fun initAdapter(){

        // Must run before getLogistics, because the callback uses mAdapter, a lateinit property
        // that throws if read before it is assigned.
        mAdapter = ExpressAdapter(R.layout.item_express_info, mStepList)

        val divider = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.line_gray)
            .sizeResId(R.dimen.height_1)
            .build()

        findViewById<RecyclerView>(R.id.rv_express_list).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.rv_express_list).adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun getLogistics(iuid : String){
        mUserVm.getLogistics(iuid,{
            // The response's data field is itself a JSON string, so it is parsed a second time. A
            // null result takes the branch that shows the bare header labels.
            val dataInfo = JSON.parseObject(it.getString("data"))
            if (dataInfo != null) {
                when(dataInfo.getString("status")){
                            "0"->{
                                val result = JSON.parseObject(dataInfo.getString("result"))
                                // Maps deliverystatus codes 0 to 6 to display labels. Any other
                                // code gives an empty label, so the status line shows only its
                                // prefix.
                                val deliverySatus = when (result.getString("deliverystatus")){
                                    "0"->{"快递收件(揽件)"}
                                    "1"->{"在途中"}
                                    "2"->{"正在派件"}
                                    "3"->{"已签收"}
                                    "4"->{"派送失败"}
                                    "5"->{"疑难件"}
                                    "6"->{"退件签收"}
                                    else->{""}
                                }
                                Glide.with(this).load(result.getString("logo")).into(findViewById<ImageView>(R.id.iv_express_logo))
                                findViewById<TextView>(R.id.tv_express_item1).text = "物流状态 : $deliverySatus"
                                findViewById<TextView>(R.id.tv_express_item2).text = "快递公司 : ${result.getString("expName")}"
                                findViewById<TextView>(R.id.tv_express_item3).text = "快递单号 : ${result.getString("number")}"
                                // The parsed steps are appended after any existing entries, and
                                // the first entry is marked selected; for example, three steps
                                // leave step 0 selected and steps 1 and 2 not.
                                mStepList.addAll(JSON.parseArray(result.getString("list"),ExpressInfo::class.java))
                                if (mStepList.isNotEmpty()) {
                                    mStepList[0].isSelect = true
                                }
                                mAdapter.notifyDataSetChanged()
                            }
                            "201","207"->{
                                ToastUtils.showShort("快递单号错误")
                            }
                            "203"->{
                                ToastUtils.showShort("快递公司不存在")
                            }
                            "205"->{
                                ToastUtils.showShort("暂无没有信息")
                            }
                        }
            }else{
                findViewById<TextView>(R.id.tv_express_item1).text = "物流状态 :"
                findViewById<TextView>(R.id.tv_express_item2).text = "快递公司 :"
                findViewById<TextView>(R.id.tv_express_item3).text = "快递单号 :"
            }
            })
    }
}
