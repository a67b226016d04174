/*
 * Covers checkout and payment against the harness server. confirmCart leaves one cart row and
 * opens the confirm screen. The first test checks the shown total and submits twice: first through
 * WeChat, which creates an unpaid order and answers that no WeChat client is installed, then from
 * the balance, which pays the order and deducts its total. Other tests cover refusing the balance
 * without a card or with too little money, the coupon dialog, and paying an existing order on
 * PayActivity. They also cover the top-up screen, whose Alipay path ends unpaid. st is a getter,
 * so each use fetches the server state anew.
 */
package com.ralsano.user.shop

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import com.ralsano.user.model.ShopCart
import com.ralsano.user.ui.activity.BalanceActivity
import com.ralsano.user.ui.activity.BalanceTopUpActivity
import com.ralsano.user.ui.activity.ConfirmActivity
import com.ralsano.user.ui.activity.PayActivity
import com.ralsano.user.ui.activity.ShopCartActivity
import com.ralsano.user.ui.activity.SuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val st get() = Harness.server.state()
    /**
     * fastjson's getDoubleValue gives 0.0 rather than null when balance_money is missing.
     */
    private fun money(uid: String) = st.user(uid).getDoubleValue("balance_money")
    /**
     * The set of the user's order IUIDs. The difference between the sets before and after a submit
     * is the order that submit created.
     */
    private fun ordersOf(uid: String) = st.of("orders", uid).map { it.getString("IUID") }.toSet()

    /** The user's cart holds only [cartId] (p03a x2); the whole cart goes to the confirm screen. */
    private fun confirmCart(uid: String, cartId: String): ConfirmActivity {
        // All of the user's cart rows are removed first, so the cart screen shows exactly one row
        // and the size == 1 wait can end.
        st.all("carts").removeIf { it.getString("userid") == uid }
        cartRow(uid, cartId, "p03a", 2)
        val cart = Harness.open<ShopCartActivity>(ARouter.getInstance().build("/app/ShopCartActivity"))
        await("cart") { cart.window.decorView.items<ShopCart>(R.id.rv_shopcart_list).size == 1 }
        // Selecting all before tapping pay makes the single row part of the checkout.
        cart.findViewById<View>(R.id.tv_shopcart_all).tap()
        cart.findViewById<View>(R.id.tv_shopcart_topay).tap()
        return Harness.started() as ConfirmActivity
    }

    @Test
    fun confirmingTheCartCreatesTheOrderWithTheShownTotalAndTheBalancePaysIt() {
        val uid = Harness.login().getString("IUID")
        val act = confirmCart(uid, "pay-cart1")
        await("default address") { text(act.findViewById(R.id.tv_pay_name)).startsWith("张三") }
        assertTrue(text(act.findViewById(R.id.tv_pay_address)).endsWith("建国路1号"))
        // shown is a lambda, so each call re-reads the total: the text after "¥", trimmed and
        // parsed as a Double.
        val shown = { text(act.findViewById(R.id.tv_confirm_money1)).substringAfter("¥").trim().toDouble() }
        // The balance label gains its "¥" once the pay info has answered. Only after that are the
        // total and coupon read.
        await("pay info") { text(act.findViewById(R.id.tv_confirm_balance)).startsWith("¥") }
        val coupon = if (act.couponId.isEmpty()) 0.0 else act.couponMoney
        // With no coupon picked the total must be 79.8 + 8.0 = 87.8. With a 5.0 coupon it must be
        // 82.8.
        assertEquals(79.8 + 8.0 - coupon, shown(), 0.001)

        val before = ordersOf(uid)
        val balance = money(uid)
        // The first submit leaves the way of paying as it is. The order is created, but the toast
        // about the missing WeChat client ends payment, so receipt_money stays 0 and the balance
        // doesn't move.
        act.findViewById<View>(R.id.tv_confirm_submit).tap()
        await("wechat order") { ordersOf(uid).size == before.size + 1 }
        await("wechat answer") { toast() == "您还未安装微信客户端！" }
        // single() throws unless exactly one new order id appeared.
        val unpaid = st.find("orders", (ordersOf(uid) - before).single())
        assertEquals(shown(), unpaid.getDoubleValue("all_money"), 0.001)
        assertEquals(0.0, unpaid.getDoubleValue("receipt_money"), 0.0)
        assertEquals(balance, money(uid), 0.0)

        act.findViewById<View>(R.id.rl_confirm_pay_balance).tap()
        assertTrue(act.findViewById<View>(R.id.iv_confirm_pay_balance).isSelected)
        val before2 = ordersOf(uid)
        act.findViewById<View>(R.id.tv_confirm_submit).tap()
        // The wait needs one new order and a receipt_money above 0, so an order that exists but
        // isn't paid yet doesn't end it.
        await("paid by balance") { (ordersOf(uid) - before2).size == 1 && st.find("orders", (ordersOf(uid) - before2).single()).getDoubleValue("receipt_money") > 0 }
        val paid = st.find("orders", (ordersOf(uid) - before2).single())
        assertEquals(shown(), paid.getDoubleValue("receipt_money"), 0.001)
        // The balance must fall by exactly the shown total; for example, 1000.0 less 87.8 leaves
        // 912.2.
        assertEquals(balance - shown(), money(uid), 0.001)
        await("success page") { Harness.started() is SuccessActivity }
    }

    @Test
    fun aUserWithoutAMemberCardIsRefusedTheBalance() {
        val act = confirmCart(Harness.loginWithoutCard().getString("IUID"), "pay-cart4")
        Harness.settle() // the pay info has answered, with no card
        act.findViewById<View>(R.id.rl_confirm_pay_balance).tap()
        // A user without a card gets the same refusal toast as a short balance in the test below,
        // and the balance stays unselected.
        assertEquals("余额不足，请选择其他方式付款", toast())
        assertEquals(false, act.findViewById<View>(R.id.iv_confirm_pay_balance).isSelected)
    }

    @Test
    fun theCouponDialogPicksAUsableCouponListedAfterOneThatCannotBeUsed() {
        val uid = Harness.login("13800000003").getString("IUID")
        // Three unused (use_flag 0) coupons go in for this user: uc-full of c1, and uc-any and
        // uc-any2 both of c4. Removing each IUID first keeps the state from holding two rows with
        // the same id.
        for ((id, coupon) in listOf("uc-full" to "c1", "uc-any" to "c4", "uc-any2" to "c4")) {
            st.all("userCoupons").removeIf { it.getString("IUID") == id }
            st.all("userCoupons").add(com.alibaba.fastjson.JSONObject(mapOf("IUID" to id, "coupons_id" to coupon, "userid" to uid, "use_flag" to 0)))
        }
        val act = confirmCart(uid, "pay-cart3")
        // The confirm screen must pick uc-any by itself, rather than uc-full, which comes first,
        // or uc-any2.
        await("coupons") { act.couponId == "uc-any" }
        act.findViewById<View>(R.id.ll_confirm_coupon).tap()
        // the picked coupon's row view, recycled for the other usable one, is not checked
        val list = ShadowDialog.getLatestDialog().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_coupon_list)
        val ids = (list.adapter as com.ralsano.user.adapter.CouponAdapter).data.map { it.IUID }
        val row = Harness.rebind(list, ids.indexOf("uc-any"), ids.indexOf("uc-any2"))
        assertEquals(false, row.findViewById<View>(R.id.item_coupon_check).isSelected)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_coupon_choose).tap()
        assertEquals("uc-any", act.couponId)
        // After confirming, the picked coupon stays uc-any, and its line shows the deduction as
        // "¥-5.0".
        assertEquals("¥-5.0", text(act.findViewById(R.id.ll_confirm_coupon_count)))
    }

    @Test
    fun anUnpaidOrderIsPaidFromTheBalanceOrRefusedWhenTheBalanceIsShort() {
        val rich = Harness.login().getString("IUID")
        // nanoTime makes a new order id each run, so orderRow never adds a second row under an
        // existing id.
        val id = "pay-o${System.nanoTime()}"
        orderRow(rich, id, 0.0, false, 0)
        val balance = money(rich)
        val act = Harness.open<PayActivity>(ARouter.getInstance().build("/app/PayActivity").withString("iuid", id).withString("type", "shop"))
        // all_money 79.8 must be shown with two decimals as "支付 ¥ 79.80". Once the text is there,
        // the order has loaded.
        await("order") { text(act.findViewById(R.id.tv_pay_pay)) == "支付 ¥ 79.80" }
        assertEquals(id, text(act.findViewById(R.id.tv_pay_orderno)))
        act.findViewById<View>(R.id.rl_pay_balance).tap()
        assertTrue(act.findViewById<View>(R.id.iv_pay_select_balance).isSelected)
        act.findViewById<View>(R.id.tv_pay_pay).tap()
        // receipt_money is compared to 79.8 exactly, and the balance must fall by the same amount.
        await("paid") { st.find("orders", id).getDoubleValue("receipt_money") == 79.8 }
        assertEquals(balance - 79.8, money(rich), 0.001)
        await("success page") { Harness.started() is SuccessActivity }

        // This user's balance, read before opening PayActivity, must show as "¥ " plus the Double,
        // and must be too small for the order. Selecting the balance is then refused, paying falls
        // back to WeChat, and both the order and the balance stay unchanged.
        val poor = Harness.login("13800000002").getString("IUID")
        val id2 = "pay-o${System.nanoTime()}"
        orderRow(poor, id2, 0.0, false, 0)
        val little = money(poor)
        val act2 = Harness.open<PayActivity>(ARouter.getInstance().build("/app/PayActivity").withString("iuid", id2).withString("type", "shop"))
        await("order") { text(act2.findViewById(R.id.tv_pay_balance)) == "¥ $little" }
        act2.findViewById<View>(R.id.rl_pay_balance).tap()
        await("refused") { toast() == "余额不足，请选择其他方式付款" }
        assertEquals(false, act2.findViewById<View>(R.id.iv_pay_select_balance).isSelected)
        act2.findViewById<View>(R.id.tv_pay_pay).tap()
        await("wechat answer") { toast() == "您还未安装微信客户端！" }
        assertEquals(0.0, st.find("orders", id2).getDoubleValue("receipt_money"), 0.0)
        assertEquals(little, money(poor), 0.0)
    }

    @Test
    fun theBalanceShowsAndATopUpListsTheServersAmountsAndAnswersUnpaid() {
        val uid = Harness.login().getString("IUID")
        val bal = Harness.open<BalanceActivity>(ARouter.getInstance().build("/app/BalanceActivity"))
        await("balance") { text(bal.findViewById(R.id.tv_pxd_mybalace)) == "¥ ${money(uid)}" }
        bal.findViewById<View>(R.id.tv_top_up).tap()
        val act = Harness.started() as BalanceTopUpActivity
        val v = act.window.decorView
        // The amounts list must have one item per topups row. The ?. calls keep the wait going
        // while the list view or its adapter is still missing.
        await("amounts") { v.rv(R.id.lhv_balancetopup)?.adapter?.itemCount == st.all("topups").size }
        val rv = v.rv(R.id.lhv_balancetopup)
        // The list is measured and laid out at 1080 by 600 pixels so its rows exist. Only then
        // does the test wait for mIuid, the id of the picked amount.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 600)
        await("amount picked") { act.mIuid.isNotEmpty() }
        val topup = st.find("topups", act.mIuid)
        // The pay button shows the top-up's integer money; a money of 50 gives "需要支付50元".
        assertEquals("需要支付${topup.getIntValue("money")}元", text(act.findViewById(R.id.tv_amount_paid)))

        val balance = money(uid)
        // The first tap pays through WeChat. The second, after choosing the Alipay row, gets
        // "支付失败！" because the PayTask stub answers 6001. A pending payment for this top-up must
        // remain on the server, the balance must be unchanged and the screen must stay open.
        act.findViewById<View>(R.id.tv_amount_paid).tap()
        await("wechat answer") { toast() == "您还未安装微信客户端！" }
        act.findViewById<View>(R.id.rl_pay_alipay).tap()
        act.findViewById<View>(R.id.tv_amount_paid).tap()
        await("alipay answer") { toast() == "支付失败！" }
        assertTrue(st.all("payments").any { it.getString("target") == topup.getString("IUID") && it.getString("status") == "pending" && it.getString("userid") == uid })
        assertEquals(balance, money(uid), 0.0)
        assertTrue(!act.isFinishing)
    }
}
