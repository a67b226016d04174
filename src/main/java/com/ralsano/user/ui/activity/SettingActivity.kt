/*
 * Settings screen linking to the terms of service, privacy policy, about page and account
 * cancellation, plus logout. Every click passes through one onClick, which is gated by
 * Util.isFastClick, and navigates with ARouter. The two legal entries open WebActivity with a URL
 * built from ApiServices.baseUrl and type 0. On start, bulletins fetched through MineViewModel
 * fill mNotices, which JumpAround searches by title to open notices in WebActivity with type 3.
 * Logout first asks for confirmation in a dialog. Only the confirm button posts "RefreshData" and
 * calls userOut, whose callback logs out of RongIM, clears the user through UserUtil and closes
 * the screen.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ColorUtils
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Notice
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.MineViewModel

import io.rong.imlib.RongIMClient

@Route(path = "/app/SettingActivity")
class SettingActivity : BaseActivity(R.layout.activity_setting), View.OnClickListener {

    private val mMineVm: MineViewModel by lazy {
        ViewModelProviders.of(this)[MineViewModel::class.java]
    }
    /**
     * Both URLs are fixed when the activity is constructed. They differ only in the IUID query
     * value that selects the page.
     */
    private val mServiceUrl = ApiServices.baseUrl + "/index/gethtml?IUID=terms_service"
    private val mPrivateUrl = ApiServices.baseUrl + "/index/gethtml?IUID=user_private"
    /**
     * Filled only by the getBulletins callback. Until that callback runs, JumpAround finds
     * nothing.
     */
    private var mNotices = ArrayList<Notice>()

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        val title = findViewById<TextView>(R.id.tv_status_title)
        title.text = resources.getString(R.string.system_setting)
    }

    override fun initData(savedInstanceState: Bundle?) {
        getBulletins()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_setting_service).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_setting_policy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_setting_about).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_setting_logout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_cancel_account).setOnClickListener(this)
    }

    override fun onClick(v: View) {

        // A click is handled only when Util.isFastClick returns true; otherwise it is dropped.
        if (!Util.isFastClick()) return

        when (v.id) {

            R.id.iv_statusbar_left -> {
                finish()
            }

            R.id.ll_cancel_account->{
                ARouter.getInstance().build("/app/CancelAccountActivity").navigation()
            }

            R.id.tv_setting_about -> {
                ARouter.getInstance().build("/app/AboutActivity").navigation()
            }

            R.id.tv_setting_policy -> {
                ARouter.getInstance().build("/app/WebActivity")
                    .withString("url",mPrivateUrl)
                    .withString("Type_title","隐私政策")
                    .withInt("type",0)
                    .navigation()
            }

            R.id.tv_setting_service -> {
                ARouter.getInstance().build("/app/WebActivity")
                    .withString("url",mServiceUrl)
                    .withString("Type_title","服务条款")
                    .withInt("type",0)
                    .navigation()
            }

            R.id.tv_setting_logout -> {
                showWarnDialog()
            }
        }
    }

    /**
     * 退出登录
     */
    private fun showWarnDialog() {

        val dialog = NormalDialog(this)
        dialog.isTitleShow(false)
            .cornerRadius(5f)
            .content("是否确定退出登录 ?")
            .contentTextSize(15f)
            .contentGravity(Gravity.CENTER)
            .contentTextColor(ColorUtils.getColor(R.color.text_black3))
            .dividerColor(ColorUtils.getColor(R.color.line_color))
            .btnTextSize(14f, 14f)
            .btnText("取消","确定")
            .btnTextColor(ColorUtils.getColor(R.color.text_black3), ColorUtils.getColor(R.color.colorGreen))
            .widthScale(0.8f)
            .show()

        // Listeners follow btnText order: the first (left, 取消) only dismisses, and the second (确定)
        // dismisses and logs out.
        dialog.setOnBtnClickL(
            OnBtnClickL {
                dialog.dismiss()
            },
            OnBtnClickL {
                dialog.dismiss()
                userOut()
                // Posted straight after userOut is started, without waiting for its callback.
                BusUtils.post("RefreshData")
            }
        )
    }

    private fun getBulletins() {

        mMineVm.getBulletin{
            mNotices.addAll(it)
        }
    }

    /**
     * Opens one WebActivity for every notice whose title contains conten. For example, with
     * notices titled "A" and "AB", conten "A" opens two screens. An empty conten matches every
     * notice, because contains("") is true.
     */
    fun JumpAround(conten: String) {
        for (notice in mNotices) {
            if (notice.title.contains(conten)) {
                ARouter.getInstance().build("/app/WebActivity").withString("title", notice.title)
                        .withString("time", Util.getFormartTime(notice.theTime, "yyyy-MM-dd"))
                        .withString("content", notice.theNote)
                        .withString("Type_title",conten)
                        .withInt("type", 3)
                        .navigation()
            }
        }
    }

    private fun userOut(){

        // The RongIM logout, UserUtil.logout and finish run only inside the view model's callback.
        // If the callback is not invoked, the local session stays and the screen remains open.
        mMineVm.userOut {
            RongIMClient.getInstance().logout()
            UserUtil.logout()
            finish()
        }
    }
}
