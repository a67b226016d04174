package com.ralsano.user.shop

import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.model.ShopCart
import com.ralsano.user.ui.activity.ShopCartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CartTest {
    @Test
    fun theCartChangesQuantitiesDeletesRowsAndTotalsTheSelection() {
        val uid = Harness.login("13800000002").getString("IUID")
        val st = Harness.server.state()
        st.all("carts").removeIf { it.getString("userid") == uid }
        cartRow(uid, "sc-cart1", "p03a", 1)
        cartRow(uid, "sc-cart2", "p02a", 2)
        val act = Harness.open<ShopCartActivity>(ARouter.getInstance().build("/app/ShopCartActivity"))
        val v = act.window.decorView
        await("cart") { v.items<ShopCart>(R.id.rv_shopcart_list).size == 2 }
        assertEquals(listOf("红枣枸杞茶", "艾灸盒套装"), v.items<ShopCart>(R.id.rv_shopcart_list).map { it.productName })
        val total = { text(act.findViewById(R.id.tv_shopcart_price)) }
        assertEquals("合计 ：¥ 0.00", total())

        act.findViewById<View>(R.id.tv_shopcart_all).tap()
        assertEquals("合计 ：¥ 375.90", total())
        assertEquals("共2件商品", text(act.findViewById(R.id.tv_shopcart_count)))
        assertEquals(true, act.findViewById<View>(R.id.iv_shopcart_all).isSelected)

        v.tapChild(R.id.rv_shopcart_list, 0, R.id.tv_item_shopcart_plus)
        await("quantity saved") { st.find("carts", "sc-cart1").getIntValue("the_num") == 2 }
        await("total follows") { total() == "合计 ：¥ 415.80" }
        v.tapChild(R.id.rv_shopcart_list, 1, R.id.tv_item_shopcart_minus)
        await("quantity saved") { st.find("carts", "sc-cart2").getIntValue("the_num") == 1 }
        await("total follows") { total() == "合计 ：¥ 247.80" }

        v.tapChild(R.id.rv_shopcart_list, 0, R.id.iv_item_shopcart_selete)
        assertEquals("合计 ：¥ 168.00", total())
        assertEquals(false, act.findViewById<View>(R.id.iv_shopcart_all).isSelected)
        act.findViewById<View>(R.id.tv_shopcart_all).tap() // one line unselected: select-all selects every line again
        assertEquals("合计 ：¥ 247.80", total())
        v.tapChild(R.id.rv_shopcart_list, 0, R.id.iv_item_shopcart_selete)

        v.tapChild(R.id.rv_shopcart_list, 1, R.id.iv_item_shopcart_delete)
        await("row deleted") { st.find("carts", "sc-cart2") == null }
        await("list follows") { v.items<ShopCart>(R.id.rv_shopcart_list).size == 1 }
        assertEquals("合计 ：¥ 0.00", total())
        assertNull(st.find("carts", "sc-cart2"))
    }

    @Test
    fun twoLinesDeletedBeforeTheFirstReplyAreBothGone() {
        val uid = Harness.login("13800000002").getString("IUID")
        val st = Harness.server.state()
        st.all("carts").removeIf { it.getString("userid") == uid }
        cartRow(uid, "sc-cart3", "p03a", 1)
        cartRow(uid, "sc-cart4", "p02a", 1)
        val act = Harness.open<ShopCartActivity>(ARouter.getInstance().build("/app/ShopCartActivity"))
        val v = act.window.decorView
        await("cart") { v.items<ShopCart>(R.id.rv_shopcart_list).size == 2 }
        v.tapChild(R.id.rv_shopcart_list, 0, R.id.iv_item_shopcart_delete)
        shadowOf(Looper.getMainLooper()).idle() // the request goes out; its reply waits for the main looper
        while (st.find("carts", "sc-cart3") != null) Thread.sleep(10)
        Thread.sleep(100)
        v.tapChild(R.id.rv_shopcart_list, 1, R.id.iv_item_shopcart_delete)
        await("both deleted") { st.of("carts", uid).isEmpty() && v.items<ShopCart>(R.id.rv_shopcart_list).isEmpty() }
    }

    @Test
    fun aRecycledCartRowShowsNoOtherItemsPrepayment() {
        val uid = Harness.login("13800000002").getString("IUID")
        Harness.server.state().all("carts").removeIf { it.getString("userid") == uid }
        cartRow(uid, "sc-cart3", "p06a", 1)
        cartRow(uid, "sc-cart4", "p03a", 1)
        val v = Harness.open<ShopCartActivity>(ARouter.getInstance().build("/app/ShopCartActivity")).window.decorView
        await("cart") { v.items<ShopCart>(R.id.rv_shopcart_list).size == 2 }
        val rows = v.items<ShopCart>(R.id.rv_shopcart_list)
        val row = Harness.rebind(v.rv(R.id.rv_shopcart_list), rows.indexOfFirst { it.firstMoneyFlag == 1 }, rows.indexOfFirst { it.firstMoneyFlag == 0 })
        assertEquals("", text(row.findViewById(R.id.tv_item_shopcart_frist)))
    }
}
