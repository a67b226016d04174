/*
 * Shows the hospital introduction text received as the "mIntroduction" route argument. An empty
 * value leaves tv_introduction with the layout's own text.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralsano.user.R
import com.ralsano.user.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_hospitalintroduction_layout.*
import kotlin.jvm.JvmField

@Route(path = "/app/HospitalIntroductionFragment")
class HospitalIntroductionFragment : BaseFragment(R.layout.fragment_hospitalintroduction_layout){

    @Autowired(name = "mIntroduction")
    @JvmField
    var mIntroduction: String = ""

    override fun initTitle() {

    }

    override fun initData() {
        // Written only when non-empty, so "" (the default when no argument arrives) changes
        // nothing.
        if (mIntroduction.isNotEmpty()){
            tv_introduction.text = mIntroduction
        }

    }

    override fun initEvent() {

    }

}
