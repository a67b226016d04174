/*
 * Robolectric tests pay consultations and prescriptions on the payment screens and check the fake
 * server's state afterwards. The WeChat and Alipay attempts do not complete here, and the balance
 * is refused when it does not cover the amount or the user has no member card. Choosing same-city
 * express, or an address that rules it out, changes the shown total. balance reads a user's stored
 * balance_money and view shortens view lookups. copy clones a seeded record under a new IUID for
 * the user with pay_flag 0 and adds it to the collection, so a test gets an unpaid item of its
 * own. Money is read from the text after the ¥ sign and compared within 0.001.
 */
package com.ralsano.user.doctor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.Harness
import com.ralsano.user.Harness.toast
import com.ralsano.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val st get() = Harness.server.state()
    /**
     * Read from the state on each call, so values taken before and after a payment can differ.
     */
    private fun balance(uid: String) = st.user(uid).getDoubleValue("balance_money")
    private fun Activity.view(id: Int) = findViewById<android.view.View>(id)
    /** An unpaid copy of [seed] (a consultation or prescription) for [uid], put in the server's state. */
    private fun copy(collection: String, seed: String, id: String, uid: String) =
        (st.find(collection, seed).clone() as JSONObject).apply { put("IUID", id); put("userid", uid); put("pay_flag", 0) }.also { st.all(collection).add(it) }

    @Test
    fun consultationPaysFromTheBalanceOnlyWhenItIsEnough() {
        val uid = Harness.login().getString("IUID")
        // Takes one of this user's unpaid consultations from the fixtures.
        val ask = st.of("asks", uid).first { it.getIntValue("pay_flag") == 0 }
        val p = Harness.open<Activity>(ARouter.getInstance().build("/app/PayInquiryActivity").withString("id", ask.getString("IUID")).withString("type", "ask"))
        val money = p.findViewById<TextView>(R.id.tv_payinquiry_money)
        val shownBalance = p.findViewById<TextView>(R.id.tv_payinquiry_balance)
        // Both amounts appear once the screen's data has loaded, and the ¥ sign is the signal.
        assertTrue(Harness.idleUntil { money.text.contains("¥") && shownBalance.text.contains("¥") })
        // With the default method selected, the pay button reports that no WeChat client is
        // installed, and none is in the Robolectric environment.
        p.view(R.id.bn_payinquiry_pay).tap()
        assertEquals("您还未安装微信客户端！", toast())
        p.view(R.id.ll_payinquiry_alipay).tap()
        p.view(R.id.bn_payinquiry_pay).tap()
        // Alipay reports a failure, and the consultation stays unpaid.
        assertTrue(Harness.idleUntil { toast() == "支付失败！" })
        assertEquals(0, ask.getIntValue("pay_flag"))

        val before = balance(uid)
        p.view(R.id.ll_payinquiry_balance).tap()
        p.view(R.id.bn_payinquiry_pay).tap()
        assertTrue(Harness.idleUntil { ask.getIntValue("pay_flag") == 1 })
        // The balance must drop by exactly doctor_money, within 0.001 for floating-point rounding.
        assertEquals(before - ask.getDoubleValue("doctor_money"), balance(uid), 0.001)
        assertTrue(Harness.idleUntil { p.isFinishing })
        startedScreen("SuccessActivity") { assertEquals("ask", it.getStringExtra("type")) }

        // too little balance: the balance is refused and nothing is paid
        val poor = Harness.login("13800000002").getString("IUID")
        // The new consultation is created through the consultation screen, so the payment screen
        // checked next is the one it starts.
        val i = Harness.open<Activity>(ARouter.getInstance().build("/app/InterrogationActivity").withString("iuid", "d01").withBoolean("isDoctor", true))
        assertTrue(Harness.idleUntil { i.findViewById<TextView>(R.id.tv_interrogation_name).text.isNotEmpty() && (i.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_interrogation_list).adapter!!.itemCount > 0) })
        i.findViewById<android.widget.EditText>(R.id.et_interrogation_input).setText("咳嗽")
        i.view(R.id.tv_interrogation_next).tap()
        assertTrue(Harness.idleUntil { i.isFinishing })
        val own = st.of("asks", poor).maxByOrNull { it.getLongValue("create_time") }!!
        val q = Harness.started()!!
        assertTrue(Harness.idleUntil { q.findViewById<TextView>(R.id.tv_payinquiry_money).text.contains("¥") && q.findViewById<TextView>(R.id.tv_payinquiry_balance).text.contains("¥") })
        assertTrue(balance(poor) < own.getDoubleValue("doctor_money"))
        q.view(R.id.ll_payinquiry_balance).tap()
        // The balance is refused as soon as it is chosen, before any tap on pay.
        assertEquals("余额不足，请选择其他方式付款", toast())
        // WeChat is the option left selected after the refusal.
        assertTrue(q.findViewById<android.view.View>(R.id.iv_payinquiry_wechat).isSelected)
        assertEquals(0, own.getIntValue("pay_flag"))
    }

    @Test
    fun prescriptionWithSameCityExpressPaysTheShownTotalFromTheBalance() {
        val uid = Harness.login().getString("IUID")
        val rx = st.of("prescriptions", uid).first { it.getIntValue("pay_flag") == 0 }
        rx["is_fry"] = 1 // it may be decocted too, yet the row offers the same-city express, which takes priority
        val d = Harness.open<Activity>(ARouter.getInstance().build("/app/PrescriptionDetailActivity").withString("iuid", rx.getString("IUID")))
        val right = d.findViewById<TextView>(R.id.tv_detail_right)
        // 立即支付 on the right-hand label shows the prescription can be paid.
        assertTrue(Harness.idleUntil { right.text == "立即支付" })
        right.tap()
        val p = Harness.started()!!
        assertEquals(rx.getString("IUID"), p.intent.getStringExtra("iuid"))
        val total = p.findViewById<TextView>(R.id.tv_pay3_total)
        assertTrue(Harness.idleUntil { total.text.contains("¥") && p.findViewById<android.view.View>(R.id.rl_city_express).visibility == android.view.View.VISIBLE })
        p.view(R.id.rl_city_express).tap() // same-city express in place of the freight
        // The total is the text after ¥, after city express was chosen: a label ending in ¥ 58.00
        // gives 58.0.
        val amount = total.text.toString().split("¥")[1].trim().toDouble()
        val before = balance(uid)
        p.view(R.id.rl_pay3_balance).tap()
        p.view(R.id.tv_pay3_pay).tap()
        assertTrue(Harness.idleUntil { rx.getIntValue("pay_flag") == 1 })
        // The balance must drop by the shown total, and the stored total_money and
        // express_fast_flag must record what was paid.
        assertEquals(before - amount, balance(uid), 0.001)
        assertEquals(amount, rx.getDoubleValue("total_money"), 0.001)
        assertEquals(1, rx.getIntValue("express_fast_flag"))
        startedScreen("SuccessActivity") { assertEquals("drug", it.getStringExtra("type")) }
    }

    @Test
    fun anAddressWithNoServiceClearsTheSameCityExpressChosenBefore() {
        val uid = Harness.login().getString("IUID")
        // Copied from rx1 as rx-far with no decoction and no express, so city express starts
        // unchosen.
        val rx = copy("prescriptions", "rx1", "rx-far", uid).apply { putAll(mapOf("is_fry" to 0, "express_fast_flag" to 0)) }
        val p = Harness.open<Activity>(ARouter.getInstance().build("/app/PayPrescriptionActivity").withString("iuid", rx.getString("IUID")))
        assertTrue(Harness.idleUntil { p.view(R.id.rl_city_express).visibility == View.VISIBLE })
        p.view(R.id.rl_city_express).tap()
        // Choosing city express shows its fee row.
        assertEquals(View.VISIBLE, p.view(R.id.rl_pay3_city_express).visibility)
        p.view(R.id.ll_pay3_address).tap() // 上海: no same-city express from the doctor's hospital in 北京
        // Supplies the address picker's result: address ad2 serialized as JSON in the address
        // extra.
        shadowOf(p).receiveResult(shadowOf(p).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("address", st.find("addresses", "ad2").toJSONString()))
        assertTrue(Harness.idleUntil { p.view(R.id.rl_city_express).visibility == View.GONE })
        assertEquals(View.GONE, p.view(R.id.rl_pay3_city_express).visibility)
        // The drug subtotal is price times drug_num summed over all drugs: 10.0 by 2 and 5.0 by 1
        // give 25.0.
        val drugs = rx.getJSONArray("drugs").sumOf { (it as JSONObject).getDoubleValue("price") * it.getIntValue("drug_num") }
        assertEquals(drugs + 8.0, p.findViewById<TextView>(R.id.tv_pay3_total).text.split("¥")[1].trim().toDouble(), 0.001) // the freight is back
    }

    @Test
    fun aUserWithoutAMemberCardIsRefusedTheBalance() {
        // Logs in with an account that has no member card.
        val uid = Harness.loginWithoutCard().getString("IUID")
        val ask = copy("asks", "ak1", "ak-nocard", uid)
        val p = Harness.open<Activity>(ARouter.getInstance().build("/app/PayInquiryActivity").withString("id", ask.getString("IUID")).withString("type", "ask"))
        assertTrue(Harness.idleUntil { p.findViewById<TextView>(R.id.tv_payinquiry_money).text.contains("¥") })
        Harness.settle() // the layout's own "¥0.00" is there before the consultation's answer, which carries no card
        p.view(R.id.ll_payinquiry_balance).tap()
        // Without a card, the balance is refused with the same message used for too little money.
        assertEquals("余额不足，请选择其他方式付款", toast())
        assertTrue(p.view(R.id.iv_payinquiry_wechat).isSelected)

        val rx = copy("prescriptions", "rx1", "rx-nocard", uid)
        val q = Harness.open<Activity>(ARouter.getInstance().build("/app/PayPrescriptionActivity").withString("iuid", rx.getString("IUID")))
        assertTrue(Harness.idleUntil { q.findViewById<TextView>(R.id.tv_pay3_total).text.contains("¥") })
        // Clears earlier toasts so that toast() reads the one this tap raises, not the one from
        // the consultation screen.
        org.robolectric.shadows.ShadowToast.reset()
        q.view(R.id.rl_pay3_balance).tap()
        assertEquals("余额不足，请选择其他方式付款", toast())
        // WeChat is left selected on the prescription payment screen too.
        assertTrue(q.view(R.id.iv_pay3_select_wechat).isSelected)
    }
}
