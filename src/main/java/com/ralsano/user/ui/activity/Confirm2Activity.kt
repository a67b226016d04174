/*
 * Shows a confirmation screen for booking one doctor time slot and submits the booking. On start,
 * the three routed values (iuid, am_pm, date) go to DoctorViewModel.doctorTimeInfo. Its callback
 * fills in the doctor details, records whether the fee is zero and stores the first slot's id. The
 * user picks an asker through AskerActivity, and the result comes back in onActivityResult to set
 * mSelectAskerId. Confirming sends the asker and slot ids through ShopViewModel.addDoctorOrder,
 * whose callback opens a reservation or payment screen based on the stored fee flag and then
 * closes this screen.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Asker
import com.ralsano.user.util.Util
import com.ralsano.user.view.RoundImageView
import com.ralsano.user.viewmodel.DoctorViewModel
import com.ralsano.user.viewmodel.ShopViewModel

import kotlin.jvm.JvmField

@Route(path = "/app/Confirm2Activity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class Confirm2Activity : BaseActivity(R.layout.activity_confirm2), View.OnClickListener {

    /**
     * Both view models are scoped to this activity and created lazily on first access.
     */
    private val mDoctorVm by lazy { ViewModelProviders.of(this).get(DoctorViewModel::class.java) }
    private val mShopVm by lazy { ViewModelProviders.of(this).get(ShopViewModel::class.java) }

    /**
     * Filled by the ARouter injector from the "iuid" intent extra and passed to doctorTimeInfo as
     * its first argument.
     */
    @JvmField
    @Autowired(name = "iuid")
    var mIuid: String = ""

    /**
     * Besides being sent with the request, this value is shown as the highlighted text in the
     * visit-time row.
     */
    @JvmField
    @Autowired(name = "date")
    var mDate: String = ""

    @JvmField
    @Autowired(name = "am_pm")
    var mAmOrPm: String = ""

    /**
     * Set in the doctor info callback and read after ordering to choose between the reservation
     * screen and the payment screen. It stays false until that callback runs.
     */
    private var mIsFree: Boolean = false
    /**
     * Empty until an asker is picked, and while it is empty the confirm button only shows a toast.
     */
    private var mSelectAskerId: String = ""
    /**
     * Holds the iuid of the first returned time slot and is sent unchanged with the order. It
     * stays empty when the slot list is missing or has no entries.
     */
    private var mTimeId: String = ""
    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text =
            resources.getString(R.string.appointment_sure)
    }

    override fun initData(savedInstanceState: Bundle?) {
        doctorTimeInfo(mIuid, mAmOrPm, mDate)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm2_botton).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_confirm2_asker).setOnClickListener(this)
    }

    /**
     * Click handling goes ahead only when Util.isFastClick() returns true, and any other click is
     * ignored.
     */
    override fun onClick(v: View) {
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> {
                finish()
            }
            R.id.tv_confirm2_botton -> {
                if (mSelectAskerId.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.select_asker))
                } else {
                    addDoctorOrder(mSelectAskerId, mTimeId)
                }
            }
            R.id.rl_confirm2_asker -> {
                // Request code 60 must match the check in onActivityResult, which reads the chosen
                // asker from the returned intent.
                ARouter.getInstance().build("/app/AskerActivity")
                        .withBoolean("isConfirm", true)
                        .navigation(this, 60)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun doctorTimeInfo(iuid: String, amOrPm: String, date: String) {
        mDoctorVm.doctorTimeInfo(iuid, amOrPm, date) {
            // The response's doctor field is itself a JSON string, so it is parsed a second time
            // into an object.
            val doctorObj: JSONObject = JSON.parseObject(it.getString("doctor"))
            Glide.with(this).load(
                    Util.getImageUrl(doctorObj.getString("img")))
                    .into(findViewById<RoundImageView>(R.id.riv_confirm2_photo))
            findViewById<TextView>(R.id.tv_confirm2_name).text = doctorObj.getString("name")
            // Each detail row pairs a fixed label and tab padding with one field of the doctor
            // object.
            findViewById<TextView>(R.id.tv_confirm2_item1).text = "就诊医院\t\t\t\t\t" +
                    "\t" + doctorObj.getString("hospital")
            findViewById<TextView>(R.id.tv_confirm2_item2).text =
                    "就诊科室\t\t\t\t\t\t${doctorObj.getString("departid_all")}"
            findViewById<TextView>(R.id.tv_confirm2_item3).text =
                    Html.fromHtml(
                            "<font color='#333333'>就诊时间\t\t\t\t\t\t</font><font color='#3F51C6'>$date</font>"
                    )

            findViewById<TextView>(R.id.tv_confirm2_item4).text = "门诊类型\t\t\t\t\t\t" +
                    "专家(${doctorObj.getString("doctor_class")})"
            // Only a price of exactly 0.0 counts as free. A price of 0.01, for example, shows the
            // formatted price followed by the currency suffix instead of the free label.
            mIsFree = doctorObj.getDouble("price") == 0.0
            findViewById<TextView>(R.id.tv_confirm2_item5).text = Html.fromHtml(
                    "<font color='#333333'>挂号费\t\t\t\t\t\t\t\t\t</font><font color='#B90243'>${if (mIsFree) "免费问诊"
                    else Util.getFormartPrice(doctorObj.getDouble("price")) + "元"} </font>"
            )

            // Only the first slot in the array is used, and any further entries are ignored.
            var timeSlots: JSONArray? = JSON.parseArray(it.getString("data"))
            if (timeSlots != null) {
                if (timeSlots.size > 0) {
                    var timeSlot = JSON.parseObject(timeSlots.get(0).toString())
                    mTimeId = timeSlot.getString("iuid")
                    findViewById<TextView>(R.id.tv_confirm2_time1).text =
                        "就诊时间 : ${timeSlot.getString("time_name")}"
                    findViewById<TextView>(R.id.tv_confirm2_time2).text = timeSlot.getString("time_name")
                    // Shows the places still open, so all_num 20 and regist_num 5 displays 15.
                    findViewById<TextView>(R.id.tv_confirm2_num).text =
                        (timeSlot.getInteger("all_num") - timeSlot.getInteger("regist_num")).toString()
                }
            }
        }
    }

    private fun addDoctorOrder(askerId: String, timeId: String) {
        // A free booking opens the reservation screen through LoginNavigationCallback. A paid
        // booking parses the response as JSON and passes its id with type "guahao" to PayActivity.
        mShopVm.addDoctorOrder(askerId, timeId) {
            if (mIsFree) {
                ARouter.getInstance()
                        .build("/app/ReservationActivity")
                        .navigation(this,LoginNavigationCallback())
            } else {
                val obj = JSON.parseObject(it)
                ARouter.getInstance()
                        .build("/app/PayActivity")
                        .withString("iuid", obj.getString("id"))
                        .withString("type", "guahao")
                        .navigation()
            }
            // Runs after either branch, so this screen is removed from the back stack once the
            // order succeeds.
            finish()
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests and cancelled picks are ignored, so the previous asker stays
        // selected.
        if (requestCode == 60 && resultCode == RESULT_OK) {
            // The picked asker arrives as a JSON string extra and is mapped onto Asker.
            var asker = JSON.parseObject(data?.getStringExtra("asker"), Asker::class.java)
            mSelectAskerId = asker.iUID
            findViewById<TextView>(R.id.tv_confirm2_asker).text =
                resources.getString(R.string.asker) + "  " + asker.name
            // After the first pick, the button label switches to the change-asker text.
            findViewById<TextView>(R.id.tv_confirm2_change).text =
                resources.getString(R.string.change_asker)
        }
    }
}
