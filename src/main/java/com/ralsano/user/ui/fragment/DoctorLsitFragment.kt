/*
 * Shows a list of doctors that arrives as a JSON string argument. initData parses that string with
 * fastjson into Doctor objects and attaches a DoctorListAdapter with transparent spacing dividers
 * to rv_doctor_list. initEvent and initTitle do nothing.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.ralsano.user.R
import com.ralsano.user.adapter.DoctorListAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Doctor
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_doctorlist_layout.*

import kotlin.jvm.JvmField

/**
 *@Describe 医生列表
 */
@Route(path = "/app/DoctorLsitFragment")
class DoctorLsitFragment : BaseFragment(R.layout.fragment_doctorlist_layout) {

    private lateinit var mDoctorListAdapter: DoctorListAdapter

    /**
     * Starts empty and is replaced by the parsed list in initData.
     */
    private var mDoctorList = ArrayList<Doctor>()

    /**
     * 医生列表数据(JSON)
     */
    @Autowired(name = "mDoctorListdata")
    @JvmField
    var mDoctorListdata = ""

    override fun initData() {
        // isNullOrEmpty also covers the null the injector can store. With no data, nothing is
        // parsed and the RecyclerView gets no adapter.
        if(!mDoctorListdata.isNullOrEmpty()){
            mDoctorList = JSON.parseArray(mDoctorListdata, Doctor::class.java) as ArrayList<Doctor>
            mDoctorListAdapter = DoctorListAdapter(R.layout.item_dortorlist_item, mDoctorList)
            rv_doctor_list.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .colorResId(R.color.colorTransparent)
                    .sizeResId(R.dimen.height_10)
                    .build())
            rv_doctor_list.adapter = mDoctorListAdapter
        }
    }

    override fun initEvent() {

    }

    override fun initTitle() {

    }


}
