/*
 * Lists experts for one tab that arrives as a JSON string under the "tab" route argument. initData
 * parses that string into an ExpertTab, builds the adapter, then asks DoctorViewModel for doctors
 * by the tab's iUID and appends them to the list the adapter shows. Tapping an expert opens
 * DoctorActivity with its iUID, while the footer opens Search2Activity with the raw tab string.
 */
package com.ralsano.user.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.adapter.ExpertAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Expert
import com.ralsano.user.model.ExpertTab
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.DoctorViewModel

@Route(path = "/app/ExpertFragment")
class ExpertFragment:BaseFragment(R.layout.fragment_inquiryorder) {
    private lateinit var mExpertTab: ExpertTab
    /**
     * Filled by ARouter injection before initData parses it; the JSON text itself is kept and
     * passed on unchanged by the footer.
     */
    @Autowired(name = "tab")
    @JvmField
    var mTabStr:String = ""

    override fun initData() {
        mExpertTab = JSON.parseObject(mTabStr,ExpertTab::class.java)
        initAdapter()
        // Runs after initAdapter because the callback calls notifyDataSetChanged on
        // mExpertAdapter.
        findDoctor(mExpertTab.iUID)
    }

    private val mDoctorVm:DoctorViewModel by lazy {
        ViewModelProviders.of(this).get(DoctorViewModel::class.java)
    }

    private var mExpertList = ArrayList<Expert>()
    private lateinit var mExpertAdapter:ExpertAdapter
    private fun initAdapter() {
        mExpertAdapter = ExpertAdapter(R.layout.item_expert_detail,mExpertList)
        val footer = View.inflate(activity,R.layout.layout_expert_footer,null)
        footer.setOnClickListener {
            ARouter.getInstance().build("/app/Search2Activity").withBoolean("isSearchName",false).withString("tab",mTabStr).navigation()
        }
        // The footer sits outside mExpertList, so it has its own click listener rather than going
        // through the item listener below.
        mExpertAdapter.addFooterView(footer)
        val divider = HorizontalDividerItemDecoration.Builder(activity).colorResId(R.color.line_gray).sizeResId(R.dimen.height_1).build()
        view!!.findViewById<RecyclerView>(R.id.rv_inquiryorder_list).addItemDecoration(divider)
        val rv = view!!.findViewById<RecyclerView>(R.id.rv_inquiryorder_list)
        rv.adapter = mExpertAdapter
        mExpertAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position maps straight into mExpertList, the adapter's own data list.
                ARouter.getInstance().build("/app/DoctorActivity").withString("iuid",mExpertList[position].iUID).navigation()
            }
        })
    }

    private fun findDoctor(tabId:String) {
        mDoctorVm.findDoctor(tabId){
            // Appends, so results add to any entries already in the list.
            mExpertList.addAll(it)
            mExpertAdapter.notifyDataSetChanged()
        }
    }

    override fun initTitle() {

    }

    override fun initEvent() {

    }
}
