/*
 * Runs the payment screen for an online consultation. initData registers the WeChat API, builds
 * the three payment icons and the protocol link, then loads the consultation through AskViewModel;
 * that callback fills the doctor, price, images and the total line that the balance option later
 * parses. The choice of method lives in three flags that setSelectImageView always updates
 * together, and the pay button sends the order through PayViewModel to WeChat, Alipay or card
 * payment. A successful payment opens SuccessActivity with mType by one of three routes: Alipay's
 * result through mHandler, WeChat through the "pay_success" bus event, and card payment directly
 * in its callback.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.adapter.PayInquiryAdapter
import com.ralsano.user.alipay.PayResult
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Balance
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.AskViewModel
import com.ralsano.user.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 在线问诊付款时的 Activity
 */

@Route(path = "/app/PayInquiryActivity")
@BindEventBus
class PayInquiryActivity : BaseActivity(R.layout.activity_payinquiry), View.OnClickListener {
    /**
     * Filled from the intent extras by the generated syringe; mIuid is passed as the consultation
     * id to every view model call.
     */
    @Autowired(name = "id") @JvmField var mIuid = ""
    @Autowired(name = "type") @JvmField var mType = ""

    /**
     * Lazy, so the ViewModel is first fetched on use, after the activity exists.
     */
    private val mAskVm by lazy { ViewModelProviders.of(this).get(AskViewModel::class.java) }

    private val mPayVm by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }

    /**
     * Shared with mAdapter by reference; getAskHeadId appends to it and then notifies the adapter.
     */
    private val mImageList = ArrayList<String>()

    private lateinit var mAdapter: PayInquiryAdapter

    /**
     * At most one of the three flags is true after setSelectImageView. WeChat starts true to match
     * the icon selected in initData.
     */
    private var mIsSelectWechat = true

    private var mIsSelectAlipay = false

    private var mIsSelectBalance = false

    /**
     * Ordered wechat, alipay, balance; setSelectImageView walks it to keep exactly one icon
     * selected.
     */
    private lateinit var listView: ArrayList<AppCompatImageView>

    /**
     * Assigned when the consultation data arrives, and null while it carries no card. The balance
     * click reads it only after the total text holds "¥", and that text is also set only then.
     */
    private var balance: Balance? = null

    private val mAskUrl = ApiServices.baseUrl + "/index/gethtml?IUID=ask"

    private lateinit var mWxapi: IWXAPI

    /**
     * With no Looper argument, the Handler binds to the thread that builds the activity, so
     * alipay() can post from its worker thread and the result is handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // what == 1: result of the Alipay SDK call
            if (msg.what == 1) {
                @Suppress("UNCHECKED_CAST")
                val payResult = PayResult(msg.obj as Map<String, String>)
                LogUtils.i("Pay", "Pay:${payResult.result}")
                // Only status "9000" counts as success; any other status shows a failure toast and
                // keeps the screen open.
                if (payResult.resultStatus == "9000") {
                    ARouter.getInstance().build("/app/SuccessActivity")
                        .withString("type", mType)
                        .navigation()
                    finish()
                } else {
                    ToastUtils.showShort("支付失败！")
                }
            }
        }
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.pay)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // mWxapi is lateinit and set here, before initEvent wires the pay button that reads
        // isWXAppInstalled and calls sendReq.
        mWxapi = WXAPIFactory.createWXAPI(
            this, "YOUR_WECHAT_APP_ID", true
        )
        mWxapi.registerApp("YOUR_WECHAT_APP_ID")
        listView = ArrayList()
        listView.add(findViewById(R.id.iv_payinquiry_wechat))
        listView.add(findViewById(R.id.iv_payinquiry_alipay))
        listView.add(findViewById(R.id.iv_payinquiry_balance))
        // Must run before getAskHeadId, because that callback calls mAdapter.notifyDataSetChanged.
        initAdapter()
        findViewById<AppCompatImageView>(R.id.iv_payinquiry_wechat).isSelected = mIsSelectWechat
        // The agreement check starts selected, and the pay button is enabled or disabled only when
        // it is toggled.
        findViewById<AppCompatImageView>(R.id.iv_payinquiry_check).isSelected = true
        val text = resources.getString(R.string.read_inquiry_protocol)
        val spannableString = SpannableString(text)
        // the last 11 characters are the clickable protocol link
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(arg0: View) {
                ARouter.getInstance().build("/app/WebActivity")
                    .withString("url", mAskUrl)
                    .withString("Type_title", "和匠中医在线问诊协议")
                    .withInt("type", 0)
                    .navigation()
            }
        }, text.length - 11, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both colour spans split at the same point as the click span. For a 20-character string,
        // characters 0–8 get text_black3 and 9–19 get colorPrimary.
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_black3)), 0, text.length - 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), text.length - 11, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_payinquiry_agreement).text = spannableString
        findViewById<TextView>(R.id.tv_payinquiry_agreement).movementMethod = LinkMovementMethod.getInstance()
        // Asynchronous; the views below stay at their layout defaults until the callback fills
        // them.
        getAskHeadId(mIuid)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_payinquiry_wechat).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_payinquiry_alipay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_payinquiry_balance).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_payinquiry_check).setOnClickListener(this)
        findViewById<Button>(R.id.bn_payinquiry_pay).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Any click is dropped whenever Util.isFastClick() returns false.
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            R.id.ll_payinquiry_wechat -> setSelectImageView(findViewById(R.id.iv_payinquiry_wechat))

            R.id.ll_payinquiry_alipay -> setSelectImageView(findViewById(R.id.iv_payinquiry_alipay))

            R.id.ll_payinquiry_balance -> {
                // The total line is written only by the getAskHeadId callback, so before it
                // arrives a balance tap does nothing. For example, "合计 ：¥ 25.00" splits into "合计
                // ：" and " 25.00", which parses to 25.0. That is compared with the card balance,
                // or 0.0 with no card, so any positive total is refused then.
                if (findViewById<TextView>(R.id.tv_payinquiry_money).text.toString().contains("¥")) {
                    val money = findViewById<TextView>(R.id.tv_payinquiry_money).text.toString().split("¥")[1].toDouble()
                    if (money > (balance?.balance_money ?: 0.0)) {
                        ToastUtils.showShort("余额不足，请选择其他方式付款")
                    } else {
                        setSelectImageView(findViewById(R.id.iv_payinquiry_balance))
                    }
                }
            }

            R.id.iv_payinquiry_check -> {
                findViewById<AppCompatImageView>(R.id.iv_payinquiry_check).isSelected =
                    !findViewById<AppCompatImageView>(R.id.iv_payinquiry_check).isSelected
                // The pay button's enabled state always mirrors the agreement check.
                findViewById<Button>(R.id.bn_payinquiry_pay).isEnabled =
                    findViewById<AppCompatImageView>(R.id.iv_payinquiry_check).isSelected
            }

            R.id.bn_payinquiry_pay -> {
                // The branches follow the flags in order, and only one flag is set, so one payment
                // path runs per tap.
                if (mIsSelectWechat) {
                    if (mWxapi.isWXAppInstalled) {
                        wechatOrder(mIuid, mType)
                    } else {
                        ToastUtils.showShort("您还未安装微信客户端！")
                    }
                } else if (mIsSelectAlipay) {
                    alipayOrder(mIuid, mType)
                } else if (mIsSelectBalance) {
                    UserCardPay(mIuid, mType)
                }
            }
        }
    }

    /**
     * The chosen icon is marked selected and the other two cleared. The flags are then chosen by
     * comparing against the WeChat and Alipay views; any other view falls to the balance branch.
     */
    private fun setSelectImageView(payView: AppCompatImageView) {
        for (view in listView) {
            if (view == payView) {
                view.isSelected = true
            } else {
                view.isSelected = false
            }
        }
        when {
            payView == findViewById<AppCompatImageView>(R.id.iv_payinquiry_wechat) -> {
                mIsSelectWechat = true
                mIsSelectAlipay = false
                mIsSelectBalance = false
            }
            payView == findViewById<AppCompatImageView>(R.id.iv_payinquiry_alipay) -> {
                mIsSelectAlipay = true
                mIsSelectWechat = false
                mIsSelectBalance = false
            }
            else -> {
                mIsSelectBalance = true
                mIsSelectAlipay = false
                mIsSelectWechat = false
            }
        }
    }

    /**
     * Called by BusUtils when a "pay_success" event is posted; this is the only completion path
     * here for WeChat, since wechatPay just hands off the request.
     */
    @BusUtils.Bus(tag = "pay_success")
    fun onBusCome() {
        ARouter.getInstance().build("/app/SuccessActivity")
            .withString("type", mType)
            .navigation()
        finish()
    }

    private fun initAdapter() {
        mAdapter = PayInquiryAdapter(R.layout.item_payinquiry_image, mImageList)
        findViewById<RecyclerView>(R.id.rv_payinquiry_images).adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun getAskHeadId(iuid: String) {
        // `it` is a fastjson JSONObject, whose getString returns null for a missing key.
        mAskVm.getAskHeadByPay(iuid) {

            Glide.with(this)
                .load(Util.getImageUrl(it.getString("the_img")))
                .error(R.drawable.ic_defaultuser)
                .into(findViewById<ImageView>(R.id.iv_payinquiry_doctor_image))
            val doctorName = it.getString("doctorName")
            // If "card" is missing, parsing yields null, balance stays null and the balance label
            // keeps its layout text.
            balance = JSON.parseObject(it.getString("card"), Balance::class.java)
            if (balance != null) {
                findViewById<TextView>(R.id.tv_payinquiry_balance).text =
                    "¥ ${balance!!.balance_money}"
            }
            // With no doctor assigned yet, the name shows a waiting text and the level label is
            // left untouched.
            if (doctorName == null) {
                findViewById<TextView>(R.id.tv_payinquiry_name).text =
                    resources.getString(R.string.allocate_wait)
            } else {
                findViewById<TextView>(R.id.tv_payinquiry_name).text = doctorName
                findViewById<TextView>(R.id.tv_payinquiry_level).text =
                    "(${it.getString("the_level")})"
            }
            findViewById<TextView>(R.id.tv_payinquiry_hospital).text = it.getString("hospital")
            findViewById<TextView>(R.id.tv_payinquiry_price).text =
                "¥ ${Util.getFormartPrice(it.getDouble("doctor_money"))}"
            findViewById<TextView>(R.id.tv_payinquiry_detail).text = it.getString("ill_note")
            JSON.parseArray(it.getString("Ill_img")).forEach { image ->
                mImageList.add(image.toString())
            }
            // The adapter is notified only when images actually arrived.
            if (mImageList.isNotEmpty()) {
                mAdapter.notifyDataSetChanged()
            }
            // The total uses the same doctor_money as the price line, and its text after "¥" is
            // what the balance click parses.
            findViewById<TextView>(R.id.tv_payinquiry_money).text = Html.fromHtml(
                "<font color='#333333'>合计 ：</font><font color='#ff0000'>" +
                        "¥ ${Util.getFormartPrice(it.getDouble("doctor_money"))}</font>"
            )
        }
    }

    private fun wechatOrder(iuid: String, type: String) {
        // The server's order object goes straight to wechatPay; the outcome comes back later
        // through the bus event.
        mPayVm.wechatOrder(iuid, type) {
            wechatPay(it)
        }
    }

    private fun alipayOrder(iuid: String, type: String) {
        mPayVm.alipayOrder(iuid, type) {
            // A null order string is dropped silently, with no message to the user.
            if (it != null) {
                alipay(it)
            }
        }
    }

    private fun UserCardPay(iuid: String, type: String) {
        // On success, finishOtherActivities closes every activity except MainActivity, including
        // this one, which is why no finish() call is made here.
        mPayVm.UserCardPay(iuid, type) {
            ARouter.getInstance().build("/app/SuccessActivity")
                .withString("type", type)
                .navigation()
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
        }
    }

    /**
     * The PayReq fields come from the server's order response, except packageValue, which is fixed
     * to "Sign=WXPay". sendReq only launches WeChat; no result returns through this method.
     */
    private fun wechatPay(body: JSONObject) {
        val request = PayReq()
        request.appId = body.getString("appid")
        request.partnerId = body.getString("partnerid")
        request.prepayId = body.getString("prepayid")
        request.packageValue = "Sign=WXPay"
        request.nonceStr = body.getString("noncestr")
        request.timeStamp = body.getString("timestamp")
        request.sign = body.getString("sign")
        mWxapi.sendReq(request)
    }

    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on a new thread. Its result map
     * is posted as what == 1, and mHandler handles it.
     */
    private fun alipay(orderInfo: String) {
        val runnable = Runnable {
            val alipay = PayTask(this@PayInquiryActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }
}
