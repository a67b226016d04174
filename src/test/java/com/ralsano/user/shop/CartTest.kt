/*
 * Tests the cart screen against cart rows that each test seeds on the server: quantity changes,
 * selection totals, deletion, two deletes sent before the first reply is handled, and a rebound
 * row view. openCart logs in the cart user, wipes that user's cart, inserts the given lines and
 * waits until the list shows them. Every test therefore starts from a known cart, and the totals
 * below can be worked out exactly.
 */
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
    /** The cart user's cart holding just these lines (id, product, quantity), open once it lists them. */
    private fun openCart(vararg lines: Triple<String, String, Int>): ShopCartActivity {
        val uid = Harness.login("13800000002").getString("IUID")
        // Removes rows left by earlier tests, so the list holds exactly the given lines.
        Harness.server.state().all("carts").removeIf { it.getString("userid") == uid }
        lines.forEach { cartRow(uid, it.first, it.second, it.third) }
        val act = Harness.open<ShopCartActivity>(ARouter.getInstance().build("/app/ShopCartActivity"))
        // Waits on the row count because the list loads asynchronously.
        await("cart") { act.window.decorView.items<ShopCart>(R.id.rv_shopcart_list).size == lines.size }
        return act
    }

    @Test
    fun theCartChangesQuantitiesDeletesRowsAndTotalsTheSelection() {
        val st = Harness.server.state()
        val act = openCart(Triple("sc-cart1", "p03a", 1), Triple("sc-cart2", "p02a", 2))
        val v = act.window.decorView
        assertEquals(listOf("红枣枸杞茶", "艾灸盒套装"), v.items<ShopCart>(R.id.rv_shopcart_list).map { it.productName })
        val total = { text(act.findViewById(R.id.tv_shopcart_price)) }
        // Nothing is selected at first, so the total is zero.
        assertEquals("合计 ：¥ 0.00", total())

        act.findViewById<View>(R.id.tv_shopcart_all).tap()
        // Worked example: row 0 costs 39.90 each and row 1 costs 168.00 each, as the later totals
        // confirm. Selecting all gives 39.90 + 2 × 168.00 = 375.90.
        assertEquals("合计 ：¥ 375.90", total())
        // The count is of lines, 2, not of units, which would be 3.
        assertEquals("共2件商品", text(act.findViewById(R.id.tv_shopcart_count)))
        assertEquals(true, act.findViewById<View>(R.id.iv_shopcart_all).isSelected)

        v.tapChild(R.id.rv_shopcart_list, 0, R.id.tv_item_shopcart_plus)
        await("quantity saved") { st.find("carts", "sc-cart1").getIntValue("the_num") == 2 }
        // Row 0 goes to 2 units: 2 × 39.90 + 336.00 = 415.80.
        await("total follows") { total() == "合计 ：¥ 415.80" }
        v.tapChild(R.id.rv_shopcart_list, 1, R.id.tv_item_shopcart_minus)
        await("quantity saved") { st.find("carts", "sc-cart2").getIntValue("the_num") == 1 }
        // Row 1 goes to 1 unit: 79.80 + 168.00 = 247.80.
        await("total follows") { total() == "合计 ：¥ 247.80" }

        v.tapChild(R.id.rv_shopcart_list, 0, R.id.iv_item_shopcart_selete)
        // With row 0 unselected, only row 1 counts: 168.00. Select-all then turns off.
        assertEquals("合计 ：¥ 168.00", total())
        assertEquals(false, act.findViewById<View>(R.id.iv_shopcart_all).isSelected)
        act.findViewById<View>(R.id.tv_shopcart_all).tap() // one line unselected: select-all selects every line again
        assertEquals("合计 ：¥ 247.80", total())
        // Row 0 is deselected again, so after row 1 is deleted nothing is selected.
        v.tapChild(R.id.rv_shopcart_list, 0, R.id.iv_item_shopcart_selete)

        v.tapChild(R.id.rv_shopcart_list, 1, R.id.iv_item_shopcart_delete)
        await("row deleted") { st.find("carts", "sc-cart2") == null }
        await("list follows") { v.items<ShopCart>(R.id.rv_shopcart_list).size == 1 }
        // The one remaining line is unselected, so the total is back to 0.00.
        assertEquals("合计 ：¥ 0.00", total())
        assertNull(st.find("carts", "sc-cart2"))
    }

    @Test
    fun twoLinesDeletedBeforeTheFirstReplyAreBothGone() {
        val st = Harness.server.state()
        val uid = st.userByPhone("13800000002").getString("IUID")
        val v = openCart(Triple("sc-cart3", "p03a", 1), Triple("sc-cart4", "p02a", 1)).window.decorView
        v.tapChild(R.id.rv_shopcart_list, 0, R.id.iv_item_shopcart_delete)
        // the request goes out while the server is held (it answers under this lock), so the reply
        // can't come back within this run of the main looper; it waits for the next one
        synchronized(st) { shadowOf(Looper.getMainLooper()).idle() }
        // Waits outside the lock for the server to drop the first row. The main looper is not
        // idled, so that reply stays unhandled and the list still shows both rows.
        while (st.find("carts", "sc-cart3") != null) Thread.sleep(10)
        // Gives the first reply time to arrive and wait in the queue before the second tap.
        Thread.sleep(100)
        v.tapChild(R.id.rv_shopcart_list, 1, R.id.iv_item_shopcart_delete)
        // Both rows must be gone from the server and from the list.
        await("both deleted") { st.of("carts", uid).isEmpty() && v.items<ShopCart>(R.id.rv_shopcart_list).isEmpty() }
    }

    @Test
    fun aRecycledCartRowShowsNoOtherItemsPrepayment() {
        val v = openCart(Triple("sc-cart3", "p06a", 1), Triple("sc-cart4", "p03a", 1)).window.decorView
        val rows = v.items<ShopCart>(R.id.rv_shopcart_list)
        // Harness.rebind is given the index of a line with firstMoneyFlag 1 and then one with flag
        // 0. The returned row view must not keep prepayment text from the first line.
        val row = Harness.rebind(v.rv(R.id.rv_shopcart_list), rows.indexOfFirst { it.firstMoneyFlag == 1 }, rows.indexOfFirst { it.firstMoneyFlag == 0 })
        assertEquals("", text(row.findViewById(R.id.tv_item_shopcart_frist)))
    }
}
