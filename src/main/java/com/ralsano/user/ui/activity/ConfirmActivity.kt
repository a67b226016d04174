/*
 * Builds the order confirmation screen from a JSON list of cart items, then creates the order and
 * pays by WeChat, Alipay or card balance. initData keeps the selected items and sums goods and
 * prepay totals. It then asks PayViewModel for balance and coupons, and loads the default address.
 * setAddress, the coupon bus handler and the pay-info callback each recompute couponPrice as
 * mPrice minus couponMoney and redraw the same total labels. The mIsSelect flags, kept in step by
 * setSelectImageView, pick the payment path addOrderNew takes. Alipay reports back through
 * mHandler, and WeChat success arrives as a pay_success bus event.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.ConfirmAdapter
import com.ralsano.user.alipay.PayResult
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Address
import com.ralsano.user.model.CouponBean
import com.ralsano.user.model.PayInfo
import com.ralsano.user.model.ShopCart
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.other.OnDialogClickListener
import com.ralsano.user.util.Util
import com.ralsano.user.view.AddressDialog
import com.ralsano.user.view.BottomCouponDialog
import com.ralsano.user.view.InputDialog
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.PayViewModel
import com.ralsano.user.viewmodel.ShopViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@BindEventBus
@Route(path = "/app/ConfirmActivity")
class ConfirmActivity : BaseActivity(R.layout.activity_confirm), View.OnClickListener {

    /**
     * JSON array of ShopCart items, filled from the list intent extra by the generated injector;
     * initData uses only the entries whose isSlelect is set.
     */
    @JvmField
    @Autowired(name = "list")
    var mList: String = ""


    @JvmField
    @Autowired(name = "shareId")
    var shareId: String = ""

    private val mMineVm: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text =
            resources.getString(R.string.submit_order)
    }

    /**
     * Check images of the three pay options; setSelectImageView walks this list to keep exactly
     * one of them selected.
     */
    private lateinit var listView: ArrayList<AppCompatImageView>

    private val mShopVm: ShopViewModel by lazy {
        ViewModelProviders.of(this).get(ShopViewModel::class.java)
    }

    private val mPayVm: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    /**
     * Holds only the cart items the user selected; it feeds the adapter, the pay-info request and
     * the order request.
     */
    private val mShopCartList = arrayListOf<ShopCart>()

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // mWxapi is lateinit, so it must be created here before addOrderNew checks
        // isWXAppInstalled or wechatPay sends a request.
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        mWxapi.registerApp("YOUR_WECHAT_APP_ID")

        listView = arrayListOf()
        listView.add(findViewById(R.id.iv_pay_select_wechat))
        listView.add(findViewById(R.id.iv_pay_select_alipay))
        listView.add(findViewById(R.id.iv_confirm_pay_balance))

        // Matches the default mIsSelectWechat = true, so WeChat shows as chosen on first display.
        findViewById<AppCompatImageView>(R.id.iv_pay_select_wechat).isSelected =
            mIsSelectWechat


        val list = JSON.parseArray(mList, ShopCart::class.java)
        // mPrice collects the goods total and mFristPrice the prepay total; an item at 30.0 × 2
        // with firstMoney 5.0 adds 60.0 and 10.0.
        mPrice = 0.0
        list.forEach {
            if (it.isSlelect) {
                mShopCartList.add(it)
                mPrice += (it.thePrice * it.theNum)
                mFristPrice += (it.firstMoney * it.theNum)
            }
        }

        //获取支付信息
        mPayVm.getPayInfo(mAddressId ?: "", mShopCartList, null) {
            // A null parse leaves the balance, coupons and labels untouched.
            val info = JSON.parseObject(it, PayInfo::class.java)
            if (info != null) {
                balance = info.card
                if (balance != null) {
                    findViewById<TextView>(R.id.tv_confirm_balance).text =
                        "¥ " + balance!!.balance_money
                }
                val beans = arrayListOf<CouponBean>()


                // Every coupon goes into the dialog list, but only usable ones are counted and
                // considered. The usable one with the largest money is preselected. Because the
                // test is strictly greater, the first of several equal maxima wins. The chosen
                // coupon must have a non-null iuid. Its index counts usable coupons only, as the
                // dialog's list does.
                if (info.couponse != null && info.couponse.size > 0) {
                    var maxMoney = 0.0
                    for (i in info.couponse.indices) {
                        if (info.couponse[i].is_use) {
                            if (info.couponse[i].money > maxMoney) {
                                maxMoney = info.couponse[i].money
                                selectCouponIndex = couponUseCount
                                couponId = info.couponse[i].IUID!!
                            }

                            couponUseCount++
                        }
                        beans.add(info.couponse[i])
                    }


                    // With no usable coupon maxMoney stays 0, so couponMoney keeps its value and
                    // the coupon label is not changed here.
                    if (maxMoney > 0) {
                        findViewById<TextView>(R.id.ll_confirm_coupon_count).text =
                            "¥-$maxMoney"
                        couponMoney = maxMoney
                    }

                }



                // The dialog gets every coupon plus the current selectCouponIndex, which
                // select_coupon_index events update; the chosen coupon comes back through the
                // select_coupon handler.
                findViewById<LinearLayout>(R.id.ll_confirm_coupon).setOnClickListener {
                    val dialog = BottomCouponDialog(this)
                    dialog.builder(beans, selectCouponIndex)
                    dialog.show()
                }

                // Totals are redrawn here because couponMoney may have just been set; mPrice 110.0
                // with a 15.0 coupon gives couponPrice 95.0.
                couponPrice = mPrice - couponMoney


                // A zero prepay total means full payment, so the line shows couponPrice. Otherwise
                // it shows the prepay, and the second line shows the remainder, e.g. 95.0 − 20.0 =
                // 75.0.
                if (mFristPrice == 0.0) {
                    findViewById<TextView>(R.id.tv_confirm_money1).text =
                        Html.fromHtml(
                            "<font color='#333333'>付款总金额 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                                couponPrice
                            )}</font>"
                        )
                } else {
                    findViewById<TextView>(R.id.tv_confirm_money1).text =
                        Html.fromHtml(
                            "<font color='#333333'>实付预付款 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                                mFristPrice
                            )}</font>"
                        )

                    findViewById<TextView>(R.id.tv_confirm_money2).text =
                        "尾款 ：¥ ${Util.getFormartPrice(couponPrice - mFristPrice)}"
                }
            }


        }

        val adapter = ConfirmAdapter(
            R.layout.item_confirm_product, mShopCartList
        )
        val decoration = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent).sizeResId(R.dimen.height_10)
            .build()
        findViewById<RecyclerView>(R.id.rv_confirm_list).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_confirm_list).adapter = adapter

        // First render of the totals; setAddress, the coupon handler and the pay-info callback
        // redraw the same labels the same way, so all four copies must change together.
        couponPrice = mPrice - couponMoney

        if (mFristPrice == 0.0) {
            findViewById<TextView>(R.id.tv_confirm_money1).text =
                Html.fromHtml(
                    "<font color='#333333'>付款总金额 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                        couponPrice
                    )}</font>"
                )
            // Clears the remainder line in full-payment mode; setAddress later puts the express
            // fee note there.
            findViewById<TextView>(R.id.tv_confirm_money2).text = ""
        } else {
            findViewById<TextView>(R.id.tv_confirm_money1).text =
                Html.fromHtml(
                    "<font color='#333333'>实付预付款 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                        mFristPrice
                    )}</font>"
                )
            findViewById<TextView>(R.id.tv_confirm_money2).text =
                "尾款 ：¥ ${Util.getFormartPrice(couponPrice - mFristPrice)}"
        }

        //获取默认地址
        userAddress()
    }


    /**
     * Set only by setAddress; submitting is refused while it is null.
     */
    private var mAddressId: String? = null

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_confirm_contact_name).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_confirm_contact_number).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_confirm_address).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pay_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_pay_alipay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_pay_wechat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_confirm_pay_balance).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm_submit).setOnClickListener(this)
    }

    /**
     * Position of the preselected coupon among usable coupons, −1 when none; handed to the coupon
     * dialog.
     */
    var selectCouponIndex = -1
    override fun onClick(v: View) {
        // Clicks are dropped whenever Util.isFastClick returns false.
        if (!Util.isFastClick())
            return
        when (v.id) {
            R.id.iv_statusbar_left -> finish()

            R.id.rl_pay_wechat -> {
                setSelectImageView(findViewById(R.id.iv_pay_select_wechat))
            }

            R.id.rl_pay_alipay -> {
                setSelectImageView(findViewById(R.id.iv_pay_select_alipay))
            }

            R.id.rl_confirm_pay_balance -> {
                // The balance check reads the amount back from the total label: the text after the
                // first ¥ is parsed, so in prepay mode the prepay is compared. If the label has no
                // ¥, the click does nothing.
                if (findViewById<TextView>(R.id.tv_confirm_money1).text.toString()
                        .contains("¥")
                ) {

                    val money =
                        findViewById<TextView>(R.id.tv_confirm_money1).text.toString().split("¥")[1].toDouble()

                    // balance stays null until the pay-info response carries a card; without one
                    // the balance is short. If funds are short, the current payment selection is
                    // left unchanged.
                    if (money > (balance?.balance_money ?: 0.0)) {
                        ToastUtils.showShort("余额不足，请选择其他方式付款")
                        return
                    }
                    setSelectImageView(findViewById(R.id.iv_confirm_pay_balance))
                }


            }

            R.id.ll_pay_address -> {
                // Request code 50 is the one onActivityResult matches to read the picked address.
                ARouter.getInstance().build("/app/AddressActivity").withBoolean("select", true)
                    .navigation(this, 50, LoginNavigationCallback())
            }
            R.id.tv_confirm_submit -> {
                //点击提交订单
                if (mAddressId == null) {
                    ToastUtils.showShort("请选择收货地址")
                    return
                }

                // couponId is passed as an empty string, not null, when no coupon is chosen.
                addOrderNew(
                    mAddressId!!, mShopCartList, couponId
                )
            }
        }
    }

    /**
     * Marks only iv as selected among the three images and sets the matching flag; any image other
     * than WeChat or Alipay counts as balance.
     */
    private fun setSelectImageView(iv: AppCompatImageView) {
        listView.forEach {

            if (it == iv) {
                it.isSelected = true
            } else {
                it.isSelected = false
            }
        }

        if (iv == findViewById<AppCompatImageView>(R.id.iv_pay_select_wechat)) {
            mIsSelectWechat = true
            mIsSelectAlipay = false
            mIsSelectBalance = false
        } else if (iv == findViewById<AppCompatImageView>(R.id.iv_pay_select_alipay)) {
            mIsSelectWechat = false
            mIsSelectAlipay = true
            mIsSelectBalance = false
        } else {
            mIsSelectWechat = false
            mIsSelectAlipay = false
            mIsSelectBalance = true
        }
    }

    /**
     * Exactly one of these is true after setSelectImageView; WeChat is the default.
     */
    private var mIsSelectWechat = true
    private var mIsSelectAlipay = false
    private var mIsSelectBalance = false

    /**
     * Shows the province and city, adding the county when one was picked, then closes the dialog.
     */
    private fun showAddressDialog() {
        val dialog = AddressDialog(this)
        dialog.setOnAddressSelectedListener(object : OnAddressSelectedListener {
            override fun onAddressSelected(
                province: Province,
                city: City,
                county: County?,
                street: Street?
            ) {
                findViewById<TextView>(R.id.tv_confirm_address).text =
                    if (county == null)
                        "${province.name}${city.name}"
                    else
                        "${province.name}${city.name}${county.name}"
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * A type of 1 writes the contact name and 2 writes the number; empty input leaves the dialog
     * open.
     */
    private fun showInput(strId: Int, content: String, type: Int, isText: Boolean = true) {
        val dialog = InputDialog(this, resources.getString(strId), content, isText)
        dialog.show()
        dialog.setOnDialogClickListener(object : OnDialogClickListener {
            override fun sureClick(inputStr: String) {
                if (inputStr.isNotEmpty()) {
                    when (type) {
                        1 -> findViewById<TextView>(R.id.tv_confirm_contact_name).text = inputStr
                        2 -> findViewById<TextView>(R.id.tv_confirm_contact_number).text = inputStr
                    }
                    dialog.dismiss()
                }

            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun userAddress() {
        // A null address shows a prompt and leaves mAddressId null, so submitting stays blocked
        // until an address is picked.
        mMineVm.getUserAddressByIuid {
            if (it == null)
                findViewById<TextView>(R.id.tv_pay_name).text = "请选择地址或者新增地址"
            else
                setAddress(it)
        }

    }

    /**
     * Card data from the pay-info response; while it is null the balance check treats the balance
     * as 0.0.
     */
    private var balance: PayInfo.CardBean? = null

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the address picker (request 50) that carries data updates
        // the address.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                50 -> {
                    if (data != null) {
                        val address =
                            JSON.parseObject(
                                data.getStringExtra("address"),
                                Address::class.java
                            )
                        setAddress(address)


                    }
                }

            }
        }
    }

    /**
     * Goods total, plus the current express fee once setAddress has run.
     */
    private var mPrice = 0.0
    private var mFristPrice = 0.0
    /**
     * Discount of the chosen coupon, 0.0 when none; subtracted from mPrice to give couponPrice.
     */
    var couponMoney = 0.0

    /**
     * Stores the address id for submission and swaps the express fee into mPrice; a kuaidi_price
     * of 0.0 is shown and charged as 10.0.
     */
    fun setAddress(address: Address) {
        mAddressId = address.iUID
        findViewById<TextView>(R.id.tv_pay_name).text =
            address.name + "\t\t\t\t\t\t" + address.phone
        findViewById<TextView>(R.id.tv_pay_address).text = address.userAddress

        // In prepay mode this note is overwritten just below by the remainder line.
        findViewById<TextView>(R.id.tv_confirm_money2).text =
            if (address.kuaidi_price == 0.0)
                "(含快递费用 ：￥ 10.0)"
            else
                "(含快递费用 ：${Util.getFormartPrice(address.kuaidi_price)})"

        // The previous fee is taken out before the new one is added, so repeated picks don't pile
        // up: mPrice 100.0 with a first address at 0.0 becomes 110.0, and a second address at 8.0
        // makes it 108.0.
        if (address.kuaidi_price == 0.0) {
            mPrice -= expressMoney
            expressMoney = 10.0
            mPrice += expressMoney
        } else {
            mPrice -= expressMoney
            expressMoney = address.kuaidi_price
            mPrice += expressMoney

        }

        couponPrice = mPrice - couponMoney

        if (mFristPrice == 0.0) {
            findViewById<TextView>(R.id.tv_confirm_money1).text =
                Html.fromHtml(
                    "<font color='#333333'>付款总金额 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                        couponPrice
                    )}</font>"
                )
        } else {
            findViewById<TextView>(R.id.tv_confirm_money1).text =
                Html.fromHtml(
                    "<font color='#333333'>实付预付款 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                        mFristPrice
                    )}</font>"
                )
            findViewById<TextView>(R.id.tv_confirm_money2).text =
                "尾款 ：¥ ${Util.getFormartPrice(couponPrice - mFristPrice)}"
        }
    }

    /**
     * Amount due after the coupon, mPrice minus couponMoney, recomputed wherever either changes.
     */
    private var couponPrice = 0.0

    /**
     * Fee currently included in mPrice, kept so setAddress can take it back out.
     */
    var expressMoney = 0.0


    /**
     * Creates an order, passes its id to PayActivity with the shop type, then closes this screen.
     */
    private fun addOrder(head: String, detail: String) {
        mShopVm.addOrder(head, detail) {
            ARouter.getInstance().build("/app/PayActivity")
                .withString("iuid", it).withString("type", mType).navigation()
            finish()
        }
    }

    /**
     * Any selection other than WeChat goes to Alipay here; WeChat needs the client installed, and
     * for WeChat a null id starts nothing.
     */
    private fun addOrderByAddress(addiuid: String, detail: String) {
        mShopVm.addOrderByAddress(addiuid, detail) {
            if (mIsSelectWechat) {
                if (mWxapi.isWXAppInstalled) {
                    it?.let { it1 ->
                        wechatOrder(it1)
                    }
                } else {
                    ToastUtils.showShort("您还未安装微信客户端！")
                }
            } else {
                alipayOrder(it.toString())
            }
        }
    }

    /**
     * 新版支付方式
     */
    private fun addOrderNew(
        addiuid: String, list: ArrayList<ShopCart>, couponse_iuid: String? = null
    ) {
        // The IUID in the JSON response starts the chosen payment, and a null parse starts none.
        // With WeChat chosen but not installed, only a toast is shown.
        mPayVm.addOrderNew(addiuid, list, couponse_iuid) {
            val json = JSONObject.parseObject(it)
            if (mIsSelectWechat) {
                if (mWxapi.isWXAppInstalled) {
                    json?.let { it1 ->
                        wechatOrder(it1.get("IUID").toString())
                    }
                } else {
                    ToastUtils.showShort("您还未安装微信客户端！")
                }
            } else if (mIsSelectAlipay) {
                json?.let { it1 ->
                    alipayOrder(it1.get("IUID").toString())
                }
            } else if (mIsSelectBalance) {
                json?.let { it1 ->
                    UserCardPay(
                        it1.get("IUID").toString(),
                    )
                }
            }
        }
    }

    /**
     * Sent with every pay request and passed to the pay and success screens.
     */
    private val mType = "shop"

    private lateinit var mWxapi: IWXAPI

    /**
     * Fetches the WeChat prepay parameters for the order and forwards them to wechatPay.
     */
    private fun wechatOrder(iuid: String) {
        mPayVm.wechatOrder(iuid, mType) {
            wechatPay(it)
        }
    }

    /**
     * Fetches the Alipay order string for the order; a null result starts no payment.
     */
    private fun alipayOrder(iuid: String) {
        mPayVm.alipayOrder(iuid, mType) {
            it?.let { it1 ->
                alipay(it1)
            }
        }
    }

    /**
     * Balance payment needs no external app, so the success navigation happens right in the
     * callback.
     */
    private fun UserCardPay(iuid: String) {
        mPayVm.UserCardPay(iuid, mType) {
            ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType)
                .navigation()
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
        }
    }

    /**
     * WeChat success comes in as a pay_success bus event rather than a callback;
     * finishOtherActivities keeps MainActivity and closes the others.
     */
    @com.blankj.utilcode.util.BusUtils.Bus(tag = "pay_success")
    fun onBusCome() {
        ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType).navigation()
        ActivityUtils.finishOtherActivities(MainActivity::class.java)
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // 1 is the only code sent, and only alipay() sends it.
                1 -> {
                    @Suppress("UNCHECKED_CAST") val payResult =
                        PayResult(msg.obj as Map<String?, String?>)
                    LogUtils.i("Pay", "Pay:" + payResult.result)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus == "9000") {
                        ARouter.getInstance().build("/app/SuccessActivity").withString("type", mType)
                            .navigation()
                        ActivityUtils.finishOtherActivities(MainActivity::class.java)
                    } else {
                        ToastUtils.showShort("支付失败！")
                        // 判断resultStatus 为非9000则代表可能支付失败
                    }
                }
            }
        }
    }

    private fun wechatPay(body: JSONObject) {

        // Every field except packageValue comes from the server's prepay response.
        val req = PayReq()
        //以下是必填参数
        req.appId = body.getString("appid")
        req.partnerId = body.getString("partnerid")
        req.prepayId = body.getString("prepayid")
        req.packageValue = "Sign=WXPay"
        req.nonceStr = body.getString("noncestr")
        req.timeStamp = body.getString("timestamp")
        req.sign = body.getString("sign")
        mWxapi.sendReq(req)

    }

    private fun alipay(orderInfo: String) {

        val payRunnable = Runnable {
            val alipay = PayTask(this)
            // payV2 blocks until the Alipay flow ends, then its result map goes to mHandler.
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()

    }

    @com.blankj.utilcode.util.BusUtils.Bus(tag = "select_coupon")
    fun onBusCome(couponBean: CouponBean?) {
        if (couponBean == null) {
            findViewById<TextView>(R.id.ll_confirm_coupon_count).text = "$couponUseCount" + "张可用"
            couponMoney = 0.0
            couponId = ""
        } else {
            findViewById<TextView>(R.id.ll_confirm_coupon_count).text =
                "¥-" + couponBean.money
            couponMoney = couponBean.money
            couponId = couponBean.IUID!!
        }

        // Same rendering as in setAddress; mPrice 108.0 with a 10.0 coupon shows 98.0.
        couponPrice = mPrice - couponMoney

        if (mFristPrice == 0.0) {
            findViewById<TextView>(R.id.tv_confirm_money1).text =
                Html.fromHtml(
                    "<font color='#333333'>付款总金额 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                        couponPrice
                    )}</font>"
                )
        } else {
            findViewById<TextView>(R.id.tv_confirm_money1).text =
                Html.fromHtml(
                    "<font color='#333333'>实付预付款 ：</font><font color='#ff0000'>¥ ${Util.getFormartPrice(
                        mFristPrice
                    )}</font>"
                )
            findViewById<TextView>(R.id.tv_confirm_money2).text =
                "尾款 ：¥ ${Util.getFormartPrice(couponPrice - mFristPrice)}"
        }
    }

    var couponId: String = ""
    /**
     * Count of usable coupons from the pay-info callback, shown when the coupon choice is cleared.
     */
    var couponUseCount: Int = 0

    @com.blankj.utilcode.util.BusUtils.Bus(tag = "select_coupon_index")
    fun onBusCome(index: Int) {
        selectCouponIndex = index

    }
}
