/*
 * Lets a logged-in user pick a top-up package from a horizontally snapping list and pay for it
 * with WeChat or Alipay. initData sets up the WeChat API and asks UserCardViewModel for the
 * packages. Its callback stores them and builds the RecyclerView, whose scroll listener keeps
 * mIuid, the note and the pay button text matched to the last completely visible item. Tapping the
 * pay button asks PayViewModel for an order for mIuid and mType, then either sends a WeChat PayReq
 * or runs Alipay's PayTask on a worker thread and hands the result back through mHandler. Success
 * on either route posts "balance_pay_success" on BusUtils and closes the screen.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.BalanceSnapAdapter
import com.ralsano.user.alipay.PayResult
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.BalanceTopupModel
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.Util
import com.ralsano.user.view.CenterLayoutManager
import com.ralsano.user.view.MyLinearSnapHelper
import com.ralsano.user.viewmodel.PayViewModel
import com.ralsano.user.viewmodel.UserCardViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 余额充值
 *
 */
@BindEventBus
@Route(path = "/app/BalanceTopUpActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class BalanceTopUpActivity : BaseActivity(R.layout.activity_balancetopup), View.OnClickListener {

    /**
     * Created and registered in initData; onClick reads isWXAppInstalled and wechatPay sends
     * through it, so both rely on initData having run first.
     */
    private lateinit var mWxapi: IWXAPI

    private val mUserCardVM by lazy { ViewModelProviders.of(this).get(UserCardViewModel::class.java) }
    private val mPayVm by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }

    /**
     * Page opened by the tv_agreement click set up in initEvent.
     */
    private val mAskUrl = "${ApiServices.baseUrl}/index/gethtml?IUID=rechargeable&title_flag=1"

    private lateinit var balanceAdapter: BalanceSnapAdapter
    /**
     * The geTall callback replaces this list rather than filling it, and the adapter is built
     * afterwards, so the adapter and the scroll lookups share one instance.
     */
    private var balanceList = ArrayList<BalanceTopupModel>()
    /**
     * True means WeChat is the chosen channel; onClick keeps it matched with the selected state of
     * the two check icons.
     */
    private var mIsSelectWechat = true

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        val tvStatusTitle = findViewById<TextView>(R.id.tv_status_title)
        tvStatusTitle.text = resources.getString(R.string.balance_topup)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        mWxapi.registerApp("YOUR_WECHAT_APP_ID")

        val ivSelectWechat = findViewById<AppCompatImageView>(R.id.iv_balance_pay_select_wechat)
        // Sets the icon to the default WeChat choice, since onClick only flips icons when the
        // choice actually changes.
        ivSelectWechat.isSelected = mIsSelectWechat

        geTall()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left)
            .setOnClickListener {
                finish()
            }
        findViewById<RelativeLayout>(R.id.rl_pay_alipay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_pay_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_amount_paid).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement)
            .setOnClickListener {
                ARouter.getInstance().build("/app/WebActivity")
                    .withString("url", mAskUrl)
                    .withString("Type_title", "充值协议")
                    .withInt("type", 0)
                    .navigation()
            }
    }

    override fun onClick(v: View) {
        // Any click does nothing when Util.isFastClick() returns false.
        if (!Util.isFastClick()) {
            return
        }
        val ivSelectWechat = findViewById<AppCompatImageView>(R.id.iv_balance_pay_select_wechat)
        val ivSelectAlipay = findViewById<AppCompatImageView>(R.id.iv_balance_pay_select_alipay)
        when (v.id) {
            R.id.rl_pay_wechat -> {
                if (!mIsSelectWechat) {
                    ivSelectWechat.isSelected = true
                    ivSelectAlipay.isSelected = false
                    mIsSelectWechat = true
                }
            }
            R.id.rl_pay_alipay -> {
                if (mIsSelectWechat) {
                    ivSelectWechat.isSelected = false
                    ivSelectAlipay.isSelected = true
                    mIsSelectWechat = false
                }
            }
            // Pays for whatever mIuid holds at tap time; it is empty until the scroll listener has
            // seen a completely visible item.
            R.id.tv_amount_paid -> {
                if (mIsSelectWechat) {
                    if (mWxapi.isWXAppInstalled) convertWechat(
                        mIuid,
                        mType
                    ) else ToastUtils.showShort("您还未安装微信客户端！")
                } else setConvertAlipay(mIuid, mType)
            }
        }
    }


    /**
     * Called from the geTall callback after balanceList is replaced, so the adapter receives the
     * loaded packages.
     */
    fun initAdapter() {
        findViewById<RecyclerView>(R.id.lhv_balancetopup).setHasFixedSize(true)
        balanceAdapter = BalanceSnapAdapter(this, balanceList)

        with(findViewById<RecyclerView>(R.id.lhv_balancetopup)) {
            layoutManager = CenterLayoutManager(
                this@BalanceTopUpActivity,
                LinearLayoutManager.HORIZONTAL, false
            )
        }
        // The snap helper settles scrolling on one item, which the scroll listener then treats as
        // the chosen package.
        MyLinearSnapHelper().attachToRecyclerView(findViewById(R.id.lhv_balancetopup))
        findViewById<RecyclerView>(R.id.lhv_balancetopup).adapter = balanceAdapter
        findViewById<RecyclerView>(R.id.lhv_balancetopup)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // The last completely visible item stands for the selection; if items 0 and 1
                    // are both fully visible, position 1 is used.
                    val position = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (position != RecyclerView.NO_POSITION) {
                        if (balanceList.size > 0) {
                            // An empty note leaves the previous note text on screen instead of
                            // clearing it.
                            if (balanceList.get(position).note.isNotEmpty()) {
                                val tvNote = findViewById<TextView>(R.id.tv_note)
                                tvNote.text = balanceList.get(position).note
                            }
                        }
                        val tvAmountPaid = findViewById<TextView>(R.id.tv_amount_paid)
                        tvAmountPaid.text = "需要支付${balanceList.get(position).money}元"
                        // The only place mIuid is set, so the package that is paid for follows the
                        // latest scroll.
                        mIuid = balanceList.get(position).iuid
                    }
                }
            })
    }

    private fun geTall() {
        mUserCardVM.geTall {
            // The cast relies on the view model passing back an ArrayList of BalanceTopupModel.
            balanceList = it as ArrayList<BalanceTopupModel>
            initAdapter()
        }
    }

    /**
     * Runs when "pay_success" is posted on BusUtils. It re-posts "balance_pay_success", the same
     * tag the Alipay path posts, and then closes the screen.
     */
    @BusUtils.Bus(tag = "pay_success")
    fun onBusCome() {
        BusUtils.post("balance_pay_success")
        finish()
    }

    var mIuid: String = ""
    @SuppressLint("HandlerLeak")
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // alipay only ever sends what = 1, and every other message is ignored.
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    LogUtils.i("Pay", "Pay:${payResult.getResult()}")
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus == "9000") {
                        BusUtils.post("balance_pay_success")
                        finish()
                    } else {
                        ToastUtils.showShort("支付失败！")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Sent as the order type on both channels and not changed anywhere in this class.
     */
    var mType: String = "card"

    private fun convertWechat(iuid: String, type: String) {
        mPayVm.wechatOrder(iuid, type) {
            wechatPay(it)
        }
    }
    private fun setConvertAlipay(iuid: String, type: String) {
        mPayVm.alipayOrder(iuid, type) {
            // A null order string starts no payment and shows no message.
            if (it != null) {
                alipay(it)
            }
        }
    }

    private fun wechatPay(body: JSONObject) {
        val req = PayReq()
        req.appId = body.getString("appid")
        req.partnerId = body.getString("partnerid")
        req.prepayId = body.getString("prepayid")
        // Fixed package value for WeChat app payments; every other field is copied from the order
        // JSON.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = body.getString("noncestr")
        req.timeStamp = body.getString("timestamp")
        req.sign = body.getString("sign")
        mWxapi.sendReq(req)
    }


    private fun alipay(orderInfo: String) {
        // payV2 blocks until Alipay returns, so it runs off the main thread; passing true asks
        // Alipay to show its loading indicator.
        Thread {
            val alipay = PayTask(this@BalanceTopUpActivity)
            val result = alipay.payV2(orderInfo, true)

            val msg = Message()
            msg.what = 1
            // The result map that handleMessage wraps in PayResult.
            msg.obj = result
            mHandler.sendMessage(msg)
        }.start()
    }
}
