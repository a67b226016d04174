/*
 * Shows a success page whose wording and follow-up action depend on mType, which ARouter fills
 * from the "type" extra. The inherited hooks set the status-bar title, pick the text resources for
 * the type, and register one click listener for the three clickable views. onClick ignores the
 * click unless Util.isFastClick() returns true. The right button posts a "change" bus event and
 * unwinds to MainActivity. The left button opens a list page that matches the type, then closes
 * this page.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.util.Util
import kotlinx.android.synthetic.main.activity_success.*
import kotlin.jvm.JvmField

/**
 * Registers this screen under the path that callers pass to ARouter's build().
 */
@Route(path = "/app/SuccessActivity")
class SuccessActivity : BaseActivity(R.layout.activity_success), View.OnClickListener {
    //类型
    @JvmField
    @Autowired(name = "type")
    var mType = ""
    override fun initTitle() {
        vs_statusbar_left.inflate()
        tv_status_title.text = resources.getString(R.string.pay_success)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // An empty or unrecognised type sets none of the texts, so the views keep whatever the
        // layout inflated. For example, "shop" fills the title, the other line and the left button
        // from success_text1 to success_text3.
        when (mType) {
            "shop" -> {
                tv_success_title1.text = resources.getString(R.string.success_text1)
                tv_success_other1.text = resources.getString(R.string.success_text2)
                tv_success_left.text = resources.getString(R.string.success_text3)
            }
            "drug" -> {
                tv_success_title1.text = resources.getString(R.string.success_text4)
                tv_success_other1.text = resources.getString(R.string.success_text5)
                tv_success_left.text = resources.getString(R.string.success_text6)
            }
            "ask" -> {
                tv_success_title1.text = resources.getString(R.string.success_text7)
                tv_success_other1.text = resources.getString(R.string.success_text8)
                // Only "ask" shows the second row and fills its title and other text, which is why
                // it uses five strings where the other types use three.
                ll_success_item2.visibility = View.VISIBLE
                tv_success_title2.text = resources.getString(R.string.success_text9)
                tv_success_other2.text = resources.getString(R.string.success_text10)
                tv_success_left.text = resources.getString(R.string.success_text11)
            }
            "vip" -> {
                tv_success_title1.text = resources.getString(R.string.success_text12)
                tv_success_other1.text = resources.getString(R.string.success_text13)
                tv_success_left.text = resources.getString(R.string.success_text14)
            }
            "guahao" -> {
                tv_success_title1.text = resources.getString(R.string.success_text15)
                tv_success_other1.text = resources.getString(R.string.success_text16)
                tv_success_left.text = resources.getString(R.string.success_text17)
            }
        }
    }

    override fun initEvent() {
        iv_statusbar_left.setOnClickListener(this)
        tv_success_left.setOnClickListener(this)
        tv_success_right.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // When the check returns false the click is dropped before any branch runs.
        if (!Util.isFastClick()) return
        when (v.id) {
            R.id.iv_statusbar_left -> {
                finish()
            }
            R.id.tv_success_right -> {
                BusUtils.post("change")
                // Finishes every activity except MainActivity, including this one, so the user
                // lands back on the main screen after the "change" event has been posted.
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
            }
            R.id.tv_success_left -> {
                // "vip" and any unlisted type navigate nowhere, so for them the left button only
                // closes this page.
                when (mType) {
                    "shop" -> {
                        ARouter.getInstance().build("/app/OrderActivity").navigation(this,
                            LoginNavigationCallback()
                        )
                    }
                    "drug" -> {
                        ARouter.getInstance().build("/app/PrescriptionActivity")
                            .navigation(this, LoginNavigationCallback())
                    }
                    "ask" -> {
                        ARouter.getInstance().build("/app/InquiryActivity").navigation(
                            this,
                            LoginNavigationCallback()
                        )
                    }
                    "vip" -> {
                    }
                    "guahao" -> {
                        ARouter.getInstance().build("/app/ReservationActivity").navigation(
                            this,
                            LoginNavigationCallback()
                        )
                    }
                }
                // Runs after the navigation call for every type, so the opened page replaces this
                // one instead of sitting beneath it.
                finish()
            }
            else -> {
            }
        }
    }
}
