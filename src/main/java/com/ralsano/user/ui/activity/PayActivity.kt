/*
 * Runs a checkout screen for one order. initData loads the order by mIuid through TalkViewModel
 * and fills in the order number, price and card balance; the user then picks one of three payment
 * methods. setSelectImageView keeps the three icons and the three mIsSelect flags in step, so
 * exactly one method is active, and the pay button reads those flags to start a WeChat, Alipay or
 * card-balance payment through PayViewModel. Each success path opens SuccessActivity with mType:
 * the "pay_success" bus event, the Alipay handler on status 9000, or the balance callback.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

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
import com.ralsano.user.R
import com.ralsano.user.alipay.PayResult
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Balance
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.PayViewModel
import com.ralsano.user.viewmodel.TalkViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_pay.*

/**
 * 收银台
 */
@BindEventBus
@Route(path = "/app/PayActivity")
class PayActivity : BaseActivity(R.layout.activity_pay), View.OnClickListener {

    // 获取从上一个界面跳转过来时携带的数据
    @JvmField
    @Autowired(name = "iuid")
    var mIuid: String = ""

    // Passed with each payment request and forwarded as the "type" extra to SuccessActivity.
    @JvmField
    @Autowired(name = "type")
    var mType: String = ""
    // Holds the three selection icons; setSelectImageView walks it so that only the tapped icon
    // stays selected.
    private lateinit var listView: ArrayList<AppCompatImageView>

    // ViewModel
    private val mTalkVm: TalkViewModel by lazy { ViewModelProviders.of(this).get(TalkViewModel::class.java) }
    private val mPayVm: PayViewModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }
    private lateinit var mWxapi: IWXAPI
    // WeChat is the default method, matching the icon selected in initData; the three flags are
    // only changed together in setSelectImageView.
    private var mIsSelectWechat = true
    private var mIsSelectAlipay = false
    private var mIsSelectBalance = false
    // Assigned only when the order response carries a "card" entry, so onClick checks
    // isInitialized before comparing against it.
    private lateinit var balance: Balance

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.pay_center)
    }

    override fun initData(savedInstanceState: Bundle?) {
        /** 微信支付*/
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        // The app must be registered with WeChat before wechatPay can send a PayReq through
        // mWxapi.
        mWxapi.registerApp("YOUR_WECHAT_APP_ID")

        listView = ArrayList()
        listView.add(iv_pay_select_wechat)
        listView.add(iv_pay_select_alipay)
        listView.add(iv_pay_select_balance)
        iv_pay_select_wechat.isSelected = mIsSelectWechat
        // Loads the order's price and balance; until its callback runs, the pay button text has no
        // "¥" and the balance option cannot be selected.
        myOrderPay(mIuid)
    }

    /**
     * 初始化View的事件
     */
    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        rl_pay_alipay.setOnClickListener(this)
        rl_pay_wechat.setOnClickListener(this)
        rl_pay_balance.setOnClickListener(this)
        tv_pay_pay.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        // A click for which Util.isFastClick() returns false is dropped before any dispatch.
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> {
                finish()
            }
            R.id.rl_pay_wechat -> {
                setSelectImageView(iv_pay_select_wechat)
            }
            R.id.rl_pay_alipay -> {
                setSelectImageView(iv_pay_select_alipay)
            }
            R.id.rl_pay_balance -> {
                // With no card in the order response, balance is never set and this branch only
                // shows the insufficient-balance toast.
                if (this::balance.isInitialized) {
                    if (tv_pay_pay.text.toString().isNotEmpty()) {
                        if (tv_pay_pay.text.toString().contains("¥")) {
                            val money = tv_pay_pay.text.toString().split("¥")[1].toDouble()
                            if (money > balance.balance_money) {
                                ToastUtils.showShort("余额不足，请选择其他方式付款")
                                return
                            } else {
                                setSelectImageView(iv_pay_select_balance)
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort("余额不足，请选择其他方式付款")
                }
            }
            R.id.tv_pay_pay -> {
                // Only one flag can be true, so this chain starts exactly one kind of payment.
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
     * 设置选择的支付类型
     */
    private fun setSelectImageView(iv: AppCompatImageView) {
        for (item in listView) {
            if (item == iv) {
                item.isSelected = true
            } else {
                item.isSelected = false
            }
        }
        // Any icon other than the WeChat or Alipay one is treated as the balance option.
        if (iv == iv_pay_select_wechat) {
            mIsSelectWechat = true
            mIsSelectAlipay = false
            mIsSelectBalance = false
        } else if (iv == iv_pay_select_alipay) {
            mIsSelectAlipay = true
            mIsSelectWechat = false
            mIsSelectBalance = false
        } else {
            mIsSelectBalance = true
            mIsSelectAlipay = false
            mIsSelectWechat = false
        }
    }

    /**
     * 通过BusUtils接收支付成功事件
     */
    @BusUtils.Bus(tag = "pay_success")
    fun onBusCome() {
        // No other code in this class handles a WeChat result, since wechatPay only sends the
        // request; success arrives here as the "pay_success" event.
        ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType).navigation()
        finish()
    }

    /**
     *  微信支付类型
     */
    private fun wechatOrder(iuid: String, type: String) {
        // The callback receives the prepay parameters that wechatPay copies into a PayReq.
        mPayVm.wechatOrder(iuid, type) {
            wechatPay(it)
        }
    }

    /**
     * 支付宝支付类型
     */
    private fun alipayOrder(iuid: String, type: String) {
        mPayVm.alipayOrder(iuid, type) {
            // A null order string means nothing is launched and no message is shown.
            if (it != null) {
                alipay(it)
            }
        }
    }

    /**
     * 余额付款
     */
    private fun UserCardPay(iuid: String, type: String) {
        mPayVm.UserCardPay(iuid, mType, type) {
            ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType).navigation()
            // Finishes every open activity except MainActivity, which includes this one, so the
            // user returns to the main screen behind the success page.
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
        }
    }

    /**
     * 我的订单、立即支付
     */
    @SuppressLint("SetTextI18n")
    private fun myOrderPay(iuid: String) {
        mTalkVm.myOrderPay(iuid) {
            if (it != null) {
                // A "time_out" value of "1" shows only the timeout label; price and pay button
                // stay empty, so neither balance selection nor the displayed amount is set.
                if (it.getString("time_out") != "1") {
                    if (it.getString("card") != null) {
                        balance = JSON.parseObject(it.getString("card"), Balance::class.java)
                        if (balance != null) {
                            tv_pay_balance.text = "¥ ${balance.balance_money}"
                        }
                    } else {
                        tv_pay_balance.text = "¥ 0"
                    }
                    tv_pay_orderno.text = iuid
                    tv_pay_money.text = Html.fromHtml("<font color='#333333'>实际支付 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(it.getDouble("price"))}</font>")
                    // onClick parses the amount back out of this text after the "¥", so its format
                    // must keep a single "¥" followed by the number.
                    tv_pay_pay.text = "支付 ¥ ${Util.getFormartPrice(it.getDouble("price"))}"
                } else {
                    tv_pay_orderno.text = resources.getString(R.string.order_timeout)
                }
            }
        }
    }

    /**
     * 调起微信支付
     */
    private fun wechatPay(data: JSONObject) {
        // Every field except packageValue comes from the server response, and all of them go into
        // the request that mWxapi sends to the WeChat app.
        val request = PayReq()
        // APPID
        request.appId = data.getString("appid")
        // 商家ID
        request.partnerId = data.getString("partnerid")
        // 预支付订单的ID
        request.prepayId = data.getString("prepayid")
        // 商家根据财付通文档填写的数据和签名
        request.packageValue = "Sign=WXPay"
        // 随机字符串
        request.nonceStr = data.getString("noncestr")
        //时间戳
        request.timeStamp = data.getString("timestamp")
        // 商家根据微信开放平台文档对数据做的签名
        request.sign = data.getString("sign")
        // 调起微信支付
        mWxapi.sendReq(request)
    }

    /**
     * 调起支付宝支付
     */
    private fun alipay(orderInfo: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a worker thread and hands its
        // result map to mHandler.
        Thread(Runnable {
            val alipay = PayTask(this@PayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            // what = 1 is the only code handleMessage acts on.
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }).start()
    }

    // 支付宝支付结果回调
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override
        fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val payResult = PayResult(msg.obj as Map<String, String>)
                LogUtils.i("Pay", "Pay:${payResult.result}")
                val resultStatus = payResult.resultStatus
                // 支付成功
                if (resultStatus == "9000") {
                    // Any status other than "9000" falls to the failure toast and keeps this
                    // screen open so the user can pay again.
                    ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType).navigation()
                    finish()
                } else {
                    ToastUtils.showShort("支付失败！")
                }
            }
        }
    }

}
