/*
 * Shows the user's balance in one of two layouts, chosen by whether the app name contains a fixed
 * clinic name, and fills the matching amount fields from UserCardViewModel. The same app-name
 * check runs in initData, to choose the visible section and background, and in getBalance, to
 * choose which TextViews to fill, so both checks must stay in step. The balance loads once at
 * start and again whenever a "balance_pay_success" event arrives through BusUtils. The top-up
 * button opens the top-up screen through ARouter with a LoginNavigationCallback.
 */
package com.ralsano.user.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.viewmodel.UserCardViewModel

/**
 *@Description: 我的余额页面
 */
@Route(path = "/app/BalanceActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
@BindEventBus
class BalanceActivity: BaseActivity(R.layout.activity_balance) {

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.my_balance)
    }

    private val mUserCardVM by lazy { ViewModelProviders.of(this).get(UserCardViewModel::class.java) }

    override fun initData(savedInstanceState: Bundle?) {
        var appName = resources.getString(R.string.app_name)
        // The clinic-name branch shows pxd_linearlayout on a white background, and every other app
        // shows hj_linearlayout with no background.
        if (appName.contains("示例诊所")) {
            findViewById<LinearLayout>(R.id.ll_balance).setBackgroundColor(Color.WHITE)
            findViewById<LinearLayout>(R.id.pxd_linearlayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_balance).background = null
            findViewById<LinearLayout>(R.id.hj_linearlayout).visibility = View.VISIBLE
        }

        getBalance()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_top_up).setOnClickListener {
            // No result is requested here, so the screen refreshes after a top-up only through the
            // bus event.
            ARouter.getInstance().build("/app/BalanceTopUpActivity").navigation(this, LoginNavigationCallback())
        }
    }

    /**
     * 收到缴费成功通知后更新页面
     */
    @BusUtils.Bus(tag = "balance_pay_success")
    fun onBusCome() {
        // The handler takes no payload, so it fetches the balance again instead of reading one.
        getBalance()
    }

    /**
     * 获取余额信息
     */
    private fun getBalance() {
        mUserCardVM.getBalance { balance ->
            var appName = resources.getString(R.string.app_name)
            if (appName.contains("示例诊所")) {
                // An amount of zero or less leaves the TextView as the layout set it; for example,
                // 0.0 keeps the default text and 12.5 shows "¥ 12.5".
                if (balance.balance_money > 0) {
                    findViewById<TextView>(R.id.tv_pxd_mybalace).text = "¥ ${balance.balance_money}"
                }
            } else {
                if (balance.total_money > 0.0) {
                    findViewById<TextView>(R.id.tv_total_money).text = "¥ ${balance.total_money}"
                }
                // Each of the three amounts is checked separately, so a total of 100.0 with credit
                // 0.0 updates the total and leaves the credit text unchanged.
                if (balance.balance_money > 0.0) {
                    findViewById<TextView>(R.id.tv_hj_mybalace).text = "¥ ${balance.balance_money}"
                }
                if (balance.credit_money > 0.0) {
                    findViewById<TextView>(R.id.tv_credit_money).text = "¥ ${balance.credit_money}"
                }
            }
        }
    }
}
