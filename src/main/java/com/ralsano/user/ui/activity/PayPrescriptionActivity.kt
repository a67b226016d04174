/*
 * Runs the checkout screen for buying a prescription's drugs. It loads the order's prices, address
 * and card balance from AskViewModel, lets the user pick an address, a payment method and one
 * optional extra service, then places the order through PayViewModel. The extra service row is
 * shared: it carries either same-town express or decoction, chosen from the server's fast_prece
 * and is_fry values, and its flags go into the DrugPay body sent with the order. mTotal holds the
 * displayed total; userData, setSameTown and the service toggle in onClick each rewrite it and
 * then redraw tv_pay3_total. Alipay results come back through mHandler on the main thread, while
 * card payments and the "pay_success" bus event go straight to the success page.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Address
import com.ralsano.user.model.Balance
import com.ralsano.user.model.DrugPay
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.AskViewModel
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.jvm.JvmField

/**
 * 处方直接购买
 */
@Route(path = "/app/PayPrescriptionActivity")
@BindEventBus
class PayPrescriptionActivity : BaseActivity(R.layout.activity_payprescription),
    View.OnClickListener {


    private val mMineVm by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }
    private val mPayVm by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    private val mAskVm by lazy {
        ViewModelProviders.of(this).get(AskViewModel::class.java)
    }

    /**
     * Exactly one of these three flags is true at a time, because setSelectImageView sets them
     * together; WeChat starts selected, which matches the checkmark preselected in initData.
     */
    private var mIsSelectWechat = true
    private var mIsSelectAlipay = false
    private var mIsSelectBalance = false
    private lateinit var mWxapi: IWXAPI
    /**
     * Checkmarks for WeChat, Alipay and card balance, in that order, filled in initData;
     * setSelectImageView selects one and clears the others.
     */
    private lateinit var listView: ArrayList<AppCompatImageView>
    /**
     * Card balance parsed in userData. It stays null until that load finishes or when the response
     * has no card, and the balance check then treats it as zero.
     */
    private var balance: Balance? = null


    /**
     * Assigned directly by the ARouter injector class below from the "iuid" extra; every load and
     * every order call sends it as the drug id.
     */
    @JvmField
    @Autowired(name = "iuid")
    var mIuid: String = ""   //药头ID
    /**
     * Passed as the pay type to every order call and to the success page.
     */
    private val mType: String = "drug" //药头支付类型为 drug

    /**
     * The order total as last drawn. The card balance check reads the displayed text, not this
     * field, so the two must be kept in step by redrawing after each change.
     */
    private var mTotal: Double = 0.0

    private var kuaidiPrice: Double = 0.0           //快递价格
    private var otherServicePricee: Double = 0.0    //其他费用：代煎服务、同城快递（每单只能选其中一种）
    /**
     * 0 or 1: whether same-town express is requested; sent as express_fast_flag.
     */
    private var expressFastFlag: Int = 0
    /**
     * Address id sent as add_iuid. It is set by userData or by the address picker result, and the
     * pay click checks isInitialized before using it.
     */
    internal lateinit var mAddressId: String
    private var mDrugTotalMoney: Double = 0.0
    /**
     * 1 when decoction is offered for this order. It is forced to 0 whenever a same-town express
     * price exists, so the shared service row carries only one service.
     */
    private var isFry = 0
    /**
     * 0 or 1: whether decoction is requested; sent as fry_flag.
     */
    private var fryFlag = 0

    /**
     * Created on the main thread, so Alipay results posted from the worker thread in alipay() are
     * handled here on the UI thread; 1 is the only message code used.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // msg.obj is the Map returned by PayTask.payV2.
                    val result = PayResult(msg.obj as Map<String, String>)
                    LogUtils.i("Pay", "Pay:" + result.result)
                    // resultStatus 为 "9000" 时视为支付成功
                    if (TextUtils.equals(result.resultStatus, "9000")) {
                        ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType).navigation()
                        // Opening the success page and then closing the other activities apart
                        // from MainActivity ends every successful payment path in this class.
                        ActivityUtils.finishOtherActivities(MainActivity::class.java)
                    } else {
                        ToastUtils.showShort("支付失败！")
                    }
                }
            }
        }
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.pay)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // mWxapi is lateinit, so the isWXAppInstalled and sendReq calls later depend on initData
        // having run first.
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        mWxapi.registerApp("YOUR_WECHAT_APP_ID")
        listView = ArrayList()
        listView.add(findViewById(R.id.iv_pay3_select_wechat))
        listView.add(findViewById(R.id.iv_pay3_select_alipay))
        listView.add(findViewById(R.id.iv_pay3_select_balance))
        findViewById<AppCompatImageView>(R.id.iv_pay3_select_wechat).isSelected = true

        // The first load passes an empty address id; onActivityResult reloads with the chosen one.
        userData(mIuid, "")

    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pay3_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_pay3_alipay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_pay3_wechat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_pay3_balance).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay3_pay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_city_express).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Clicks for which Util.isFastClick() returns false are dropped.
        if (!Util.isFastClick()) return
        when (v.id) {
            R.id.iv_statusbar_left -> this@PayPrescriptionActivity.finish()
            // Request code 50 must match the case in onActivityResult, which reads the picked
            // address.
            R.id.ll_pay3_address -> ARouter.getInstance().build("/app/AddressActivity")
                    .withBoolean("select", true)
                    .navigation(this@PayPrescriptionActivity, 50, LoginNavigationCallback())
            R.id.rl_pay3_wechat -> setSelectImageView(findViewById(R.id.iv_pay3_select_wechat))
            R.id.rl_pay3_alipay -> setSelectImageView(findViewById(R.id.iv_pay3_select_alipay))
            R.id.rl_pay3_balance -> {
                // The amount comes from the displayed total, not from mTotal. For example, "合计 :
                // ¥ 115.00" splits on ¥ into a label and " 115.00", which parses as 115.0 and is
                // compared with the balance. If the text has no ¥, the click does nothing.
                if (findViewById<TextView>(R.id.tv_pay3_total).text.toString().contains("¥")) {
                    val data = findViewById<TextView>(R.id.tv_pay3_total).text.toString().split("¥")
                    // A null balance counts as 0.0, so any positive total is refused.
                    if (data[1].toDouble() > (balance?.balance_money ?: 0.0)) {
                        ToastUtils.showShort("余额不足，请选择其他方式付款")
                        return
                    }
                    setSelectImageView(findViewById(R.id.iv_pay3_select_balance))
                }
            }
            R.id.tv_pay3_pay -> {

                // With no service price the service cannot be on, so both flags are cleared before
                // the order body is built.
                if (otherServicePricee == 0.0)
                {
                    expressFastFlag = 0
                    fryFlag = 0
                }

                val pay = DrugPay()
                // mAddressId is only set once an address is loaded or picked.
                if (!this::mAddressId.isInitialized) {
                    ToastUtils.showShort("请先选择收货地址！")
                    return
                }
                pay.add_iuid = mAddressId
                pay.express_fast_flag = expressFastFlag
                pay.fry_flag = fryFlag
                pay.askdrugheadid = mIuid

                // All three methods send the same DrugPay JSON; only the ordering call differs.
                if (mIsSelectWechat) {
                    if (mWxapi.isWXAppInstalled) {
                        wechatOrder(mIuid, JSONObject.toJSON(pay).toString())
                    } else {
                        ToastUtils.showShort("您还未安装微信客户端！")
                    }
                } else if (mIsSelectAlipay) {
                    alipayOrder(mIuid, JSONObject.toJSON(pay).toString())
                } else if (mIsSelectBalance) {
                    UserCardPay(mIuid, JSONObject.toJSON(pay).toString())
                }
            }
            R.id.rl_city_express ->
            {
                // The flip here is overridden below, where the flag is set from the checkmark's
                // state before this click.
                if (isFry == 1)
                {
                    fryFlag = if(fryFlag == 1) 0 else 1
                }
                else
                {
                    expressFastFlag = if(expressFastFlag == 1) 0 else 1
                }

                // Deselecting: for same-town express, the freight is shown without strike-through
                // and added back. With drugs 100, freight 10 and express 15, the total goes from
                // 115 to 115 - 15 + 10 = 110.
                if (findViewById<AppCompatImageView>(R.id.iv_pay3_select_city_express).isSelected)
                {
                    findViewById<AppCompatImageView>(R.id.iv_pay3_select_city_express).isSelected = false
                    findViewById<RelativeLayout>(R.id.rl_pay3_city_express).visibility = View.GONE
                    if (isFry == 1)
                    {
                        fryFlag = 0
                        // Decoction is charged on top of freight, so only its own price is
                        // removed.
                        mTotal -= otherServicePricee
                    }
                    else
                    {
                        expressFastFlag = 0
                        findViewById<TextView>(R.id.tv_freight_charges).paint.flags = 0
                        findViewById<TextView>(R.id.tv_freight_charges).text = Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(kuaidiPrice)}</font>")
                        mTotal -= otherServicePricee
                        mTotal += kuaidiPrice
                    }
                }
                else
                {
                    // Selecting: same-town express replaces the freight, which is then struck
                    // through, so 110 becomes 110 + 15 - 10 = 115. Decoction only adds its price.
                    findViewById<AppCompatImageView>(R.id.iv_pay3_select_city_express).isSelected = true
                    findViewById<RelativeLayout>(R.id.rl_pay3_city_express).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_pay3_total).text = Html.fromHtml("<font color='#333333'>合计 :  </font><font color='#ff0000'>¥ ${Util.getFormartPrice(mTotal)}</font>")

                    if (isFry == 1)
                    {
                        fryFlag = 1
                        mTotal += otherServicePricee
                    }
                    else
                    {
                        expressFastFlag = 1
                        mTotal += otherServicePricee
                        mTotal -= kuaidiPrice
                        findViewById<TextView>(R.id.tv_freight_charges).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中间横线
                        findViewById<TextView>(R.id.tv_freight_charges).text = Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(kuaidiPrice)}</font>")
                    }
                }
                findViewById<TextView>(R.id.tv_pay3_total).text = Html.fromHtml("<font color='#333333'>合计 :  </font><font color='#ff0000'>¥ ${Util.getFormartPrice(mTotal)}</font>")
            }
            else -> {
            }
        }
    }

    /**
     * Selects only the given checkmark and sets the matching method flag. Any view that is neither
     * the WeChat nor the Alipay checkmark counts as balance.
     */
    private fun setSelectImageView(view: AppCompatImageView) {
        for (i in listView) {
            if (i == view) {
                i.isSelected = true
            } else {
                i.isSelected = false
            }
        }
        if (view == findViewById<AppCompatImageView>(R.id.iv_pay3_select_wechat)) {
            mIsSelectWechat = true
            mIsSelectAlipay = false
            mIsSelectBalance = false
        } else if (view == findViewById<AppCompatImageView>(R.id.iv_pay3_select_alipay)) {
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
     * Runs when a "pay_success" event is posted through BusUtils and ends the flow the same way as
     * a successful Alipay or card payment.
     */
    @BusUtils.Bus(tag = "pay_success")
    fun onBusCome() {
        ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType).navigation()
        ActivityUtils.finishOtherActivities(MainActivity::class.java)
    }

    /**
     * 微信支付
     */
    private fun wechatOrder(iuid: String, expresss: String) {
        // The callback's JSON is handed to wechatPay to open the WeChat client.
        mPayVm.wechatOrder(iuid, mType, expresss) {
            wechatPay(it)
        }
    }

    /**
     * 支付宝支付
     */
    private fun alipayOrder(iuid: String, expresss: String) {
        mPayVm.alipayOrder(iuid, mType, expresss) {
            // A null order string starts no Alipay payment.
            if (it != null) {
                alipay(it)
            }
        }
    }

    /**
     * 卡包支付
     */
    private fun UserCardPay(iuid: String, expresss: String) {
        // Card payment needs no client app, so the callback goes straight to the success page.
        mPayVm.UserCardPay(iuid, mType, expresss) {
            ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType).navigation()
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
        }
    }

    /**
     * 初始化数据
     */
    @SuppressLint("SetTextI18n")
    private fun userData(drug_id: String, addressId: String) {
        // Loads prices, address and card for this drug order. addressId may be empty, as on the
        // first call from initData.
        mAskVm.getDrugheadPay(drug_id, addressId) {
            // userAddMV and card arrive as nested JSON strings and are parsed separately.
            val address = JSON.parseObject(it.getString("userAddMV"))
            balance  = JSON.parseObject(it.getString("card"),Balance::class.java)
            if (balance != null)
            {
                findViewById<TextView>(R.id.tv_balance).text = "¥ ${balance!!.balance_money}"
            }
            mTotal = it.getDouble("total")
            kuaidiPrice = it.getDouble("kuaidi_price")
            mDrugTotalMoney = it.getDouble("drug_total_money")
            // Same-town express wins over decoction: with fast_prece 12, isFry is 0 whatever
            // is_fry says.
            isFry = if (it.getDouble("fast_prece") > 0) 0 else it.getIntValue("is_fry")
            findViewById<TextView>(R.id.tv_freight_charges).text = Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(kuaidiPrice)}</font>")
            findViewById<TextView>(R.id.tv_total).text =
                Html.fromHtml("</font><font color='#ff0000'>¥ ${Util.getFormartPrice(it.getDouble("drug_total_money"))}</font>")
            // The parsed object is a Map, so both a missing userAddMV (null) and an empty object
            // show the prompt.
            if (address.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_pay3_name).text = "请选择收货地址"
            }
            else
            {
                // An address with neither IUID nor name leaves mAddressId unset, so paying stays
                // blocked.
                if (address.getString("IUID") == null && address.getString("name") == null)
                {
                    findViewById<TextView>(R.id.tv_pay3_name).text = "请选择收货地址或新增地址"
                }
                else
                {
                    // A name without an IUID still sets mAddressId, to an empty string.
                    mAddressId = address.getString("IUID") ?: ""
                    findViewById<TextView>(R.id.tv_pay3_name).text =
                        address.getString("name") + "\t\t\t\t\t\t" + address.getString(
                            "phone"
                        )
                    findViewById<TextView>(R.id.tv_pay3_address).text = address.getString("userAddress")
                }



                // The service setup runs only when the address object is non-empty; otherwise
                // mTotal stays the server's total.
                if(it.getDouble("fast_prece") > 0)
                {
                    setSameTown(it)
                }
                else if (isFry == 1)
                {
                    findViewById<TextView>(R.id.tv_other_price).text = "代煎服务"
                    findViewById<AppCompatImageView>(R.id.iv_city_express).setImageResource(R.mipmap.prescription_image)
                    if(it.getIntValue("fry_num") == 0)
                    {
                        findViewById<TextView>(R.id.tv_additional_charge).text = "代煎服务(每剂￥${it.getDouble("fry_one_price")})"
                        otherServicePricee = it.getDouble("fry_one_price")
                    }
                    else
                    {
                        findViewById<TextView>(R.id.tv_additional_charge).text = "代煎服务(每剂￥${it.getDouble("fry_one_price")})x${it.getIntValue("fry_num")}"
                        // fry_num 0 means a single charge; otherwise the price is per dose times
                        // doses, e.g. 5.0 x 3 = 15.0.
                        otherServicePricee = it.getDouble("fry_one_price") * it.getIntValue("fry_num")
                    }

                    // The server's frying_flag sets the initial checkmark and fryFlag together.
                    findViewById<AppCompatImageView>(R.id.iv_pay3_select_city_express).isSelected = it.getIntValue("frying_flag") == 1
                    fryFlag           = it.getIntValue("frying_flag")
                    if (fryFlag == 1)
                    {
                        // Decoction is charged on top of freight: 100 + 15 + 10 = 125.
                        mTotal = otherServicePricee + mDrugTotalMoney + kuaidiPrice
                        findViewById<RelativeLayout>(R.id.rl_pay3_city_express).visibility     = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_city_express).text = Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(otherServicePricee)}</font>")
                    findViewById<RelativeLayout>(R.id.rl_city_express).visibility = View.VISIBLE

                }
                else {
                    // Neither service here: what an earlier address offered is cleared as for a
                    // zero express price.
                    setSameTown(it)
                }
            }
            findViewById<TextView>(R.id.tv_pay3_total).text = Html.fromHtml("<font color='#333333'>合计 :  </font><font color='#ff0000'>¥ ${Util.getFormartPrice(mTotal)}</font>")

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled picker keeps the current address.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                50 ->
                    if (data != null) {
                        // The picker returns the address as a JSON string under "address".
                        val address = JSON.parseObject(data.getStringExtra("address"), Address::class.java)
                        mAddressId = address.iUID
                        findViewById<TextView>(R.id.tv_pay3_name).text =
                            address.name + "\t\t\t\t\t\t" + address.phone
                        findViewById<TextView>(R.id.tv_pay3_address).text = address.userAddress
                        // Reloads with the new address id so the prices and service offer are
                        // fetched again for that address.
                        userData(mIuid, mAddressId)
                    }
                else -> {
                }
            }
        }
    }

    /**
     * Sets up the shared service row for same-town express from a getDrugheadPay response;
     * fast_prece 0 means no express is offered.
     */
    @SuppressLint("SetTextI18n")
    private fun setSameTown(it: JSONObject?)
    {
        // No express: the service is hidden and cleared, and the total falls back to drugs plus
        // freight (100 + 10 = 110). The early return skips showing the row again.
        if (it != null && it.getDouble("fast_prece") == 0.0)
        {
            findViewById<RelativeLayout>(R.id.rl_city_express).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_pay3_city_express).visibility     = View.GONE
            findViewById<TextView>(R.id.tv_freight_charges).paint.flags       = 0
            otherServicePricee = 0.0
            findViewById<TextView>(R.id.tv_freight_charges).text =
                Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(kuaidiPrice)}</font>")
            mTotal = mDrugTotalMoney + kuaidiPrice
            findViewById<TextView>(R.id.tv_pay3_total).text = Html.fromHtml("<font color='#333333'>合计 :  </font><font color='#ff0000'>¥ ${Util.getFormartPrice(mTotal)}</font>")
            return
        }
        else if (it != null)
        {
            // The totals are re-read from this response before the express price is applied.
            mTotal = it.getDouble("total")
            mDrugTotalMoney = it.getDouble("drug_total_money")
            kuaidiPrice = it.getDouble("kuaidi_price")

            findViewById<TextView>(R.id.tv_additional_charge).text = "同城快递服务￥${Util.getFormartPrice(it.getDouble("fast_prece")
            ?: 0.0)}当天送达"
            findViewById<TextView>(R.id.tv_other_price).text = "同城快递"
            findViewById<AppCompatImageView>(R.id.iv_city_express).setImageResource(R.mipmap.express_delivery_image)
            otherServicePricee = it.getDouble("fast_prece") ?: 0.0
            findViewById<TextView>(R.id.tv_city_express).text = "+￥${it.getDouble("fast_prece")}"
            expressFastFlag = it.getIntValue("express_fast_flag")
            // Chosen express replaces the freight, so the total leaves it out: 100 + 15 = 115,
            // with the freight struck through.
            if(expressFastFlag == 1)
            {
                mTotal = otherServicePricee + mDrugTotalMoney
                findViewById<TextView>(R.id.tv_city_express).text = Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(otherServicePricee)}</font>")
                findViewById<AppCompatImageView>(R.id.iv_pay3_select_city_express).isSelected = true
                findViewById<RelativeLayout>(R.id.rl_pay3_city_express).visibility     = View.VISIBLE

                findViewById<TextView>(R.id.tv_freight_charges).paint.flags       = Paint.STRIKE_THRU_TEXT_FLAG    //中间横线
                findViewById<TextView>(R.id.tv_freight_charges).text =
                    Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(kuaidiPrice)}</font>")
            }
            else
            {
                findViewById<AppCompatImageView>(R.id.iv_pay3_select_city_express).isSelected = false
                findViewById<TextView>(R.id.tv_freight_charges).paint.flags                   = 0
                findViewById<TextView>(R.id.tv_freight_charges).text =
                    Html.fromHtml("</font><font color='#ff0000'>+¥ ${Util.getFormartPrice(kuaidiPrice)}</font>")
            }

        }
        // Also reached with a null response, which only redraws the current total and shows the
        // row.
        findViewById<TextView>(R.id.tv_pay3_total).text = Html.fromHtml("<font color='#333333'>合计 :  </font><font color='#ff0000'>¥ ${Util.getFormartPrice(mTotal)}</font>")
        findViewById<RelativeLayout>(R.id.rl_city_express).visibility = View.VISIBLE
    }


    /**
     * 微信支付
     */
    private fun wechatPay(body: JSONObject) {
        // Every field except packageValue comes from the server's signed order; packageValue is
        // the fixed value that WeChat app payment requests use.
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
     * 支付宝支付
     */
    private fun alipay(orderInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its
        // result Map is posted to mHandler as message 1.
        val runnable = Runnable {
            val alipay = PayTask(this)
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
