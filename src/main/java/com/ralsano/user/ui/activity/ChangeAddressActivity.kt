/*
 * Loads an address for mIuid and lets the user edit and save it. initData picks the load call by
 * mType and fills six edit fields in a fixed order through show. The save button reads the same
 * six fields back by index and sends them through updateDrugAddress whatever mType is. The screen
 * closes only when that call reports 1.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Address
import com.ralsano.user.viewmodel.MineViewModel

/**
 * Changes the delivery address of an unshipped order ("order") or prescription ("drug").
 */
@Route(path = "/app/ChangeAddressActivity")
class ChangeAddressActivity : BaseActivity(R.layout.activity_change_address) {
    @Autowired(name = "iuid")
    @JvmField
    var mIuid: String = ""

    @Autowired(name = "type")
    @JvmField
    var mType: String = ""

    private val mMineVm by lazy { ViewModelProviders.of(this).get(MineViewModel::class.java) }
    /**
     * The order is the contract shared by show and the save handler: 0 name, 1 phone, 2 province,
     * 3 city, 4 zone, 5 street address.
     */
    private val mFields by lazy {
        listOf(R.id.et_change_name, R.id.et_change_phone, R.id.et_change_province, R.id.et_change_city,
            R.id.et_change_zone, R.id.et_change_address).map { findViewById<EditText>(it) }
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.change_address)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Any mType other than "drug", including an empty one, takes the getAddress path.
        if (mType == "drug") mMineVm.getDrugAddress(mIuid, mType) { show(it) } else mMineVm.getAddress(mIuid, mType) { show(it) }
    }

    private fun show(address: Address) {
        // Prefers man_name and man_phone, falling back to name and phone only when those are
        // empty. For example, man_name "" with name "A" shows "A".
        listOf(address.man_name.ifEmpty { address.name }, address.man_phone.ifEmpty { address.phone }, address.province,
            address.city, address.zone, address.theAdd).forEachIndexed { i, s -> mFields[i].setText(s) }
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_change_save).setOnClickListener {
            val values = mFields.map { it.text.toString().trim() }
            // Only name, phone and street address are required; province, city and zone may be
            // sent empty.
            if (values[0].isEmpty() || values[1].isEmpty() || values[5].isEmpty()) {
                ToastUtils.showShort(R.string.change_address_empty)
                return@setOnClickListener
            }
            mMineVm.updateDrugAddress(mIuid, values[0], values[1], values[2], values[3], values[4], values[5], mType) {
                // Any other result leaves the screen open, and no message is shown here.
                if (it == 1) {
                    ToastUtils.showShort(R.string.change_address_done)
                    finish()
                }
            }
        }
    }
}
