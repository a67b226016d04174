/*
 * Hospital screen: it sets a fixed title, wires the back arrow to close the activity and loads no
 * data.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity

@Route(path = "/app/HospitalActivity")
class HospitalActivity : BaseActivity(R.layout.activity_hospital) {
    /**
     * Left empty because this screen has nothing to load.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        // Unlike HistoryActivity, the title is a single fixed string resource.
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.hospital_title)
    }
}
