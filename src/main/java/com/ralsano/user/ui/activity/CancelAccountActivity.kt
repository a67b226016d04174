/*
 * Lets a signed-in user delete their account. Ticking the checkbox sets isAgreed, and onClick
 * reads that flag before it opens a confirmation dialog. The dialog's confirm button posts a
 * delete request carrying the stored token. On a success code, the view model's userOut callback
 * signs out of RongIMClient, clears UserUtil's session and closes the screen.
 */
package com.ralsano.user.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.common.ApiServices
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.MineViewModel
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import io.rong.imlib.RongIMClient

import okhttp3.Call

/**
 * The route carries ARouterPath.NEED_LOGIN_EXTRA as its extras, which marks this screen as needing
 * a logged-in user.
 */
@Route(path = "/app/CancelAccountActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class CancelAccountActivity : BaseActivity(R.layout.activity_cancel_account), View.OnClickListener {

    /**
     * The view model is resolved on first use, which happens only in userOut, so a user who never
     * confirms never creates it.
     */
    private val mMineVm by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        val titleName = findViewById<TextView>(R.id.tv_status_title)
        titleName.text = resources.getString(R.string.cancel_account)
    }


    /**
     * Written only by the checkbox listener and read only in onClick; it starts false, so the
     * dialog stays blocked until the box is ticked.
     */
    private var isAgreed = false

    override fun initData(savedInstanceState: Bundle?) {
        /**
         * 申请注销即表示您自愿放弃账户内
         * 所有虚拟财产并同意《注销须知》
         */

        val privacyPolicy = SpannableString("申请注销即表示您自愿放弃账户内所有虚拟财产并同意《注销须知》")
        // The text is 30 characters long, and the notice title with its brackets occupies indices
        // 24 to 29. So the range 24..30 makes exactly that part tappable, and a tap opens the web
        // page through ARouter.
        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance().build("/app/WebActivity").withString(
                    "url",
                    ApiServices.baseUrl + "/DOC/my/doctor_protocol.html?app=1"
                ).navigation()
            }
        }, 24, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Indices 0 to 23 are the plain sentence before the title, which is drawn grey.
        privacyPolicy.setSpan(
            ForegroundColorSpan(Color.parseColor("#999999")),
            0,
            24,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The same 24..30 range is tinted to mark the link; if the text changes length, all three
        // ranges must move with it.
        privacyPolicy.setSpan(
            ForegroundColorSpan(Color.parseColor("#20B4BC")),
            24,
            30,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tv_accounts_account).text = privacyPolicy
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would do nothing.
        findViewById<TextView>(R.id.tv_accounts_account).movementMethod =
            LinkMovementMethod.getInstance();

        findViewById<CheckBox>(R.id.ck_switch_accounts).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                isAgreed = isChecked
            }
        })
    }


    override fun initEvent() {
        findViewById<TextView>(R.id.tv_accounts).setOnClickListener(this)
        findViewById<CheckBox>(R.id.ck_switch_accounts)
    }

    override fun onClick(v: View) {
        // A click goes on only when Util.isFastClick() returns true; otherwise it is ignored.
        if (!Util.isFastClick()) return
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            // Without prior agreement, a toast asks the user to read and accept the notice first,
            // and no dialog is shown.
            R.id.tv_accounts -> if (isAgreed) showDialog() else ToastUtils.showShort("请先阅读并同意《注销须知》")
        }
    }

    private fun showDialog() {
        val dialog = NormalDialog(this)
        dialog.isTitleShow(false)
            .cornerRadius(5f)
            .content("是否注销账号 ?")
            .contentTextSize(15f)
            .contentGravity(Gravity.CENTER)
            .contentTextColor(ColorUtils.getColor(R.color.text_black3))
            .dividerColor(ColorUtils.getColor(R.color.line_color))
            .btnTextSize(14f, 14f)
            .btnText("取消", "确定")
            .btnTextColor(
                ColorUtils.getColor(R.color.text_black3),
                ColorUtils.getColor(R.color.colorGreen)
            )
            .widthScale(0.8f)
            .show()
        // The first listener belongs to the left "取消" (cancel) button and only closes the dialog;
        // the second belongs to "确定" (confirm).
        dialog.setOnBtnClickL(
            OnBtnClickL {
                dialog.dismiss()
            },
            OnBtnClickL {
                // The request is started before the dialog is dismissed, and it runs
                // asynchronously, so the dialog closes without waiting for the response.
                delUsre()
                dialog.dismiss()
            }
        )
    }

    /**
     * The call sends the session token in a "token" header. Any network failure shows a generic
     * toast and changes no state.
     */
    fun delUsre() {
        OkHttpUtils.post()
            .url(ApiServices.baseUrl + "/api/f1/user/del")
            .addHeader("token", UserUtil.getToken())
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    ToastUtils.showShort("请求失败")
                }

                override fun onResponse(response: String, id: Int) {
                    val result = JSON.parseObject(response)
                    // Logout runs only when the server answers code 1 (deleted); any other answer
                    // leaves the user signed in and shows its msg.
                    if (result.getIntValue("code") == 1) userOut()
                    // The server's msg is shown for success and failure alike.
                    ToastUtils.showShort(result.getString("msg"))

                }
            })
    }


    private fun userOut() {
        // Local teardown happens only inside the callback passed to userOut, so IM logout, session
        // clearing and finish() depend on the view model invoking it.
        mMineVm.userOut {
            RongIMClient.getInstance().logout()
            UserUtil.logout()
            finish()
        }
    }
}
