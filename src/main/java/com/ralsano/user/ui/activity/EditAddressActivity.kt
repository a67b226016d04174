/*
 * Lets the user fill in a delivery address and submit it through MineViewModel. When isEdit is
 * true, initData asks the view model for the address with id mIuid and fills the form from the
 * callback; otherwise the form starts empty. The region text comes either from that record or from
 * the AddressDialog selection. The save handler reads each field back from the views, validates
 * it, and calls addAddress, which closes the screen with RESULT_OK only when the reply code is
 * "200".
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.ViewStub
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.util.Util
import com.ralsano.user.view.AddressDialog
import com.ralsano.user.viewmodel.MineViewModel

@Route(path = "/app/EditAddressActivity")
class EditAddressActivity : BaseActivity(R.layout.activity_editaddress) {

    /**
     * Created on first access; ViewModelProviders.of(this) returns the same MineViewModel for this
     * activity across configuration changes.
     */
    private val mMineVm: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    /**
     * Sent unchanged to addAddress on save, so when no id was passed a new address goes out with
     * an empty id.
     */
    @Autowired(name = "iuid")
    @JvmField
    var mIuid: String = ""

    @Autowired(name = "isEdit")
    @JvmField
    var mIsEdit: Boolean = false


    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        val tvTitle = findViewById<TextView>(R.id.tv_status_title)
        tvTitle.text = resources.getString(R.string.edit_address)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (mIsEdit) {
            userAddressIuid(mIuid)
        }
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_edit_region).setOnClickListener {
            // The dialog opens only when Util.isFastClick() returns true; any other tap is
            // ignored.
            if (Util.isFastClick()) {
                showAddressDialog()
            } else {
                return@setOnClickListener
            }
        }
        findViewById<TextView>(R.id.tv_edit_save).setOnClickListener {
            if (Util.isFastClick()) {
                val name = findViewById<EditText>(R.id.et_edit_name).text.toString()
                // Checks run in form order and stop at the first failure, so each tap shows at
                // most one toast.
                if (name.isEmpty()) {
                    ToastUtils.showShort(R.string.receiver)
                    return@setOnClickListener
                }
                val mobile = findViewById<EditText>(R.id.et_edit_mobile).text.toString()
                // Rejects any number shorter than 11 characters, so a 10-digit entry shows the
                // R.string.mobile toast.
                if (mobile.isEmpty() || mobile.length < 11) {
                    ToastUtils.showShort(R.string.mobile)
                    return@setOnClickListener
                }
                val region = findViewById<TextView>(R.id.tv_edit_region).text.toString()
                if (region.isEmpty()) {
                    ToastUtils.showShort(R.string.your_region)
                    return@setOnClickListener
                }
                val detail = findViewById<EditText>(R.id.et_edit_detail).text.toString()
                if (detail.isEmpty()) {
                    ToastUtils.showShort(R.string.input_address)
                    return@setOnClickListener
                }
                val status = findViewById<Switch>(R.id.st_edit_default).isChecked
                addAddress(mIuid, name, mobile, region, detail, status)
            } else {
                return@setOnClickListener
            }
        }
    }

    private fun showAddressDialog() {
        val dialog = AddressDialog(this)
        // The region text joins the available names with spaces: the province alone, the province
        // and city, or all three; the fourth argument is ignored.
        dialog.setOnAddressSelectedListener { province, city, county, _ ->
            findViewById<TextView>(R.id.tv_edit_region).text =
                if (county == null && city == null) {
                    "${province.name}"
                } else if (county == null) {
                    "${province.name} ${city.name}"
                } else {
                    "${province.name} ${city.name} ${county.name}"
                }
            dialog.dismiss()

        }
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun userAddressIuid(iuid: String) {
        // The region is shown as "province city zone", the same space-separated form the dialog
        // writes; the switch is on only when defaultFlag equals 1.
        mMineVm.userAddressIuid(iuid) { address ->
            findViewById<EditText>(R.id.et_edit_name).text = SpannableStringBuilder(address.name)
            findViewById<EditText>(R.id.et_edit_mobile).text = SpannableStringBuilder(address.phone)
            findViewById<TextView>(R.id.tv_edit_region).text = "${address.province} ${address.city} ${address.zone}"
            findViewById<EditText>(R.id.et_edit_detail).text = SpannableStringBuilder(address.theAdd)
            findViewById<Switch>(R.id.st_edit_default).isChecked = address.defaultFlag == 1
        }
    }


    private fun addAddress(
        iuid: String,
        name: String,
        mobile: String,
        region: String,
        detail: String,
        defaultStatus: Boolean
    ) {
        mMineVm.addAddress(
            iuid,
            name,
            mobile,
            region,
            detail,
            defaultStatus
        ) { code, msg ->
            ToastUtils.showShort(msg)
            // The msg is toasted for every reply, but only code "200" closes the screen, so after
            // any other code the form stays open for correction.
            if (code.equals("200")) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
