/*
 * Shows the user's shopping cart as a list, where lines can be ticked, have their quantity
 * changed, be deleted or be sent on to checkout. initData binds ShopCartAdapter to mOrderList
 * before findShopCart fills that list from the ShopViewModel reply. Row clicks change a ShopCart
 * locally, then updateShopCart or deleteShopCart send the change through the view model. On
 * success, statisticsNum recomputes count, total and prepayment from the selected lines.
 * mOrderList is shared by the adapter and every handler, and statisticsNum is the only method that
 * sets mSelectAll.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.ralsano.user.R
import com.ralsano.user.adapter.ShopCartAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.ShopCart
import com.ralsano.user.util.Util
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.ShopViewModel
import kotlinx.android.synthetic.main.activity_shopcart.*

@Route(path = "/app/ShopCartActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class ShopCartActivity : BaseActivity(R.layout.activity_shopcart), View.OnClickListener {

    //商城数据仓库
    private val mShopVm by lazy {
        // Created on first access and scoped to this activity through ViewModelProviders.
        ViewModelProviders.of(this).get(ShopViewModel::class.java)
    }

    // Assigned in initShopCartAdapter; every click handler and reply callback assumes that has
    // already run.
    private lateinit var mOrderAdapter: ShopCartAdapter
    // The adapter holds this same list instance, so adds and removes here show once the adapter is
    // notified; reassigning the field would leave the adapter on the old list.
    private var mOrderList = arrayListOf<ShopCart>()
    // Spanned text shown whenever no line is selected, with the label and amount in two colours.
    private val mDefaultTotal = Html.fromHtml("<font color='#333333'>合计 ：</font><font color='#ff0000'>¥ 0.00</font>")
    private val mDefaultFrist = "预付款 ：\u00a5 0.00"
    private val mDefaultCount = "共0件商品"

    // True only after statisticsNum counted every line as selected with at least one selected, so
    // an empty cart never sets it.
    private var mSelectAll = false


    override fun initTitle() {
        // The stub is inflated before the title view is looked up by id below.
        vs_statusbar_left.inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.shop_cart)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapter must exist before findShopCart, because its reply notifies the adapter.
        initShopCartAdapter()
        tv_shopcart_price.text = mDefaultTotal
        tv_shopcart_frist.text = mDefaultFrist
        tv_shopcart_count.text = mDefaultCount

        //查询购物车
        findShopCart()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        iv_shopcart_all.setOnClickListener(this)
        tv_shopcart_all.setOnClickListener(this)
        tv_shopcart_topay.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Taps for which Util.isFastClick returns false are dropped.
        if (!Util.isFastClick())
            return

        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            // Acts as a toggle: if every line was selected, all are cleared, otherwise all are
            // selected. With 3 lines and 1 ticked, all 3 become ticked and statisticsNum then sets
            // mSelectAll to true.
            R.id.tv_shopcart_all -> {
                for (cart in mOrderList) {
                    if (mSelectAll) {
                        cart.isSlelect = false
                    } else {
                        if (!cart.isSlelect)
                            cart.isSlelect = true
                    }
                }
                mOrderAdapter.notifyDataSetChanged()
                statisticsNum()
            }
            // Same toggle as the text label, so the icon and the label behave alike.
            R.id.iv_shopcart_all -> {
                for (cart in mOrderList) {
                    if (mSelectAll) {
                        cart.isSlelect = false
                    } else {
                        if (!cart.isSlelect)
                            cart.isSlelect = true
                    }
                }
                mOrderAdapter.notifyDataSetChanged()
                statisticsNum()
            }
            // Checkout needs at least one selected line; the whole list, selected or not, is
            // serialised with fastjson and this screen closes.
            R.id.tv_shopcart_topay -> {
                var isSelect = false
                for (cart in mOrderList) {
                    if (cart.isSlelect) {
                        isSelect = true
                        break
                    }
                }
                if (isSelect) {
                    ARouter.getInstance().build("/app/ConfirmActivity")
                        .withString("list", JSON.toJSONString(mOrderList))
                        .navigation()
                    finish()
                } else {
                    ToastUtils.showShort(R.string.select_pay_product)
                }

            }
        }
    }

    /**
     *  订单适配器
     */
    private fun initShopCartAdapter() {
        mOrderAdapter = ShopCartAdapter(R.layout.item_shopcart_detail, mOrderList)
        val divider = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent)    //设置分割线颜色，为colors.xml中配色
            .sizeResId(R.dimen.height_10)         //设置分割线大小
            .build()
        rv_shopcart_list.addItemDecoration(divider)

        (rv_shopcart_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false//防止闪烁
        rv_shopcart_list.adapter = mOrderAdapter
        // Only these child views raise the callback registered below.
        mOrderAdapter.addChildClickViewIds(
            R.id.iv_item_shopcart_selete,
            R.id.iv_item_shopcart_delete,
            R.id.tv_item_shopcart_minus,
            R.id.tv_item_shopcart_plus
        )

        mOrderAdapter.setOnItemChildClickListener(
            OnItemChildClickListener { _, view, position ->
                val cart = mOrderList[position]
                when (view.id) {
                    R.id.iv_item_shopcart_selete -> {
                        cart.isSlelect = !cart.isSlelect
                        mOrderAdapter.notifyItemChanged(position)
                        statisticsNum()
                    }
                    R.id.tv_item_shopcart_minus -> {
                        // The quantity never drops below 1: 2 becomes 1 and the line is marked not
                        // enabled, while a line already at 1 keeps 1 but still sends the request.
                        if (cart.theNum > 1) {
                            cart.theNum--
                            if (cart.theNum == 1) {
                                cart.isEnabled = false
                            }
                        }
                        updateShopCart(cart.iUID, cart.theNum)
                    }
                    R.id.tv_item_shopcart_plus -> {
                        // The plus path passes update = false, so a failed request takes the added
                        // unit back off.
                        cart.theNum++
                        if (!cart.isEnabled) {
                            cart.isEnabled = true
                        }
                        updateShopCart(cart.iUID, cart.theNum, false)
                    }
                    R.id.iv_item_shopcart_delete -> {
                        // The line stays in the list until the server reply confirms the delete.
                        deleteShopCart(cart.iUID)
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun statisticsNum() {
        var count = 0
        var price = 0.00//项目价格
        var firstPrice = 0.00//预付款
        for (cart in mOrderList) {
            if (cart.isSlelect) {
                count++
                price += cart.thePrice * cart.theNum
                // Prepayment counts only lines where both flags are 1; other selected lines add to
                // the total alone.
                if (cart.projectFlag == 1 && cart.firstMoneyFlag == 1) {
                    firstPrice += cart.firstMoney * cart.theNum
                }
            }
        }

        // No selected line, including an empty cart, restores the default texts and clears the
        // select-all state.
        if (count == 0) {
            tv_shopcart_price.text = mDefaultTotal
            tv_shopcart_frist.text = mDefaultFrist
            tv_shopcart_count.text = mDefaultCount

            mSelectAll = false
            if (iv_shopcart_all.isSelected)
                iv_shopcart_all.isSelected = false
        } else {
            if (count == mOrderList.size) {
                mSelectAll = true
                if (!iv_shopcart_all.isSelected)
                    iv_shopcart_all.isSelected = true
            } else {
                mSelectAll = false
                if (iv_shopcart_all.isSelected)
                    iv_shopcart_all.isSelected = false
            }
            tv_shopcart_count.text = "共" + count + "件商品"

            // A zero prepayment shows the default text rather than a formatted amount.
            if (firstPrice == 0.00) {
                tv_shopcart_frist.text = mDefaultFrist
            } else {
                tv_shopcart_frist.text = "预付款 ：\u00a5 " + Util.getFormartPrice(firstPrice)
            }

            tv_shopcart_price.text = Html.fromHtml(
                "<font color='#333333'>合计 ：</font><font color='#ff0000'>¥ "
                        + Util.getFormartPrice(price) + "</font>"
            )
        }

    }

    /**
     * 查询购物车
     */
    private fun findShopCart() {
        // Each reply element is turned into a string and parsed again as a JSON object; the parsed
        // entries are appended to whatever mOrderList already holds.
        mShopVm.findShopCart {
            for (i in it) {
                val jsonObj = JSON.parseObject(i.toString())
                val element = ShopCart()
                element.iUID = jsonObj.getString("IUID")
                element.productid = jsonObj.getString("productid")
                element.theNum = jsonObj.getInteger("the_num")
                element.thePrice = jsonObj.getDouble("the_price")
                element.productpoaName = jsonObj.getString("productpoa_name")
                element.productpoaid = jsonObj.getString("productpoaid")
                element.hospitalName = jsonObj.getString("hospital_name")
                element.productName = jsonObj.getString("product_name")
                element.productImg = jsonObj.getString("product_img")
                element.projectFlag = jsonObj.getInteger("project_flag")
                // Both first-money fields are read through toString, so numeric and string values
                // are accepted, and a missing key gives 0.
                element.firstMoneyFlag = jsonObj.get("first_money_flag")?.toString()?.toInt() ?: 0
                element.firstMoney = jsonObj.get("first_money")?.toString()?.toDouble() ?: 0.00
                mOrderList.add(element)
            }

            // The whole list is rebound once, after all entries have been added.
            mOrderAdapter.notifyDataSetChanged()

        }
    }

    /**
     * 更新购物车
     * 失败时 update 为 true 则数量加一，false 则减一
     */
    private fun updateShopCart(iuid: String, num: Int, update: Boolean = true) {
        // The count was already changed locally before this request, so on failure it is stepped
        // back by one: the minus path passes update = true and the plus path passes false. The
        // line is looked up by its id when the reply arrives, as lines may have gone meanwhile.
        mShopVm.updateShopCart(iuid, num) reply@{
            val cart = mOrderList.find { line -> line.iUID == iuid } ?: return@reply
            // A null reply is treated as a failed update.
            if (it == null) {
                if (update) {
                    cart.theNum++
                } else {
                    cart.theNum--
                }
                ToastUtils.showShort(resources.getString(R.string.update_order_error))
            } else {
                // Only on success is the row redrawn and the totals recomputed from the new
                // quantity.
                mOrderAdapter.notifyItemChanged(mOrderList.indexOf(cart))
                statisticsNum()//刷新统计
            }
        }
    }

    /**
     * 删除购物车
     */
    private fun deleteShopCart(iuid: String) {
        mShopVm.deleteShopCart(iuid) {
            // A null reply means the delete failed, and the list is left unchanged.
            if (it == null) {
                ToastUtils.showShort(resources.getString(R.string.delete_order_error))
            } else {
                // Every line with this id is removed, and the list is rebound in full because the
                // positions after it shift.
                mOrderList.removeAll { line -> line.iUID == iuid }
                mOrderAdapter.notifyDataSetChanged()
                statisticsNum()//刷新统计
            }
        }
    }

}
