/*
 * Fills the doctor's note and specialty text views from a SendDoctorInfo posted on the
 * "doctor_info" bus tag; it has no setup of its own.
 */
package com.ralsano.user.ui.fragment

import android.text.Html
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.SendDoctorInfo
import com.ralsano.user.other.BindEventBus

@Route(path = "/app/Doctor1Fragment")
@BindEventBus
class Doctor1Fragment : BaseFragment(R.layout.fragment_doctor1) {

    override fun initTitle() {
    }

    override fun initData() {
    }

    override fun initEvent() {

    }

    /**
     * Uses requireView, so a post that arrives before this fragment's view exists throws instead
     * of being dropped.
     */
    @BusUtils.Bus(tag = "doctor_info")
    fun onBusCome(info: SendDoctorInfo) {
        // The note is rendered as HTML markup, while the space field is shown as plain text in the
        // spec view.
        requireView().findViewById<TextView>(R.id.tv_doctor1_note).text =
            Html.fromHtml(info.note)
        requireView().findViewById<TextView>(R.id.tv_doctor1_spec).text = info.space
    }


}
