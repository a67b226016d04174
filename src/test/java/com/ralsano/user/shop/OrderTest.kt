/*
 * Drives the order list screen for one user. orderRow puts three shop orders straight into the
 * server state. The test then switches the ViewPager's tabs and reads each tab's OrderTitle nodes.
 * It checks the all-orders statuses and footer totals, and that the second tab keeps only unpaid
 * or deposit-paid orders. It also checks that a product row opens the order's detail, that a
 * shipped order's footer button files a refund through the input dialog, and that the last tab's
 * statuses contain its title. Every tab switch goes through page(), which idles and then finds the
 * fragment by mIndex.
 */
package com.ralsano.user.shop

import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.model.OrderFooter
import com.ralsano.user.model.OrderTitle
import com.ralsano.user.ui.activity.OrderActivity
import com.ralsano.user.ui.activity.OrderDetailActivity
import com.ralsano.user.ui.fragment.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderTest {
    private fun open(): OrderActivity = Harness.open(ARouter.getInstance().build("/app/OrderActivity"))
    /**
     * Sets the pager's current item, then idles until the limit given as 200, because the
     * condition is always false, so the fragment can attach. It returns the view of the
     * OrderFragment whose mIndex equals i, and first() throws if there is none.
     */
    private fun page(act: OrderActivity, i: Int): View {
        act.findViewById<ViewPager>(R.id.sv_orderes_detail).currentItem = i
        Harness.idleUntil(200) { false }
        return act.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().first { it.mIndex == i }.requireView()
    }
    private fun View.titles() = items<BaseNode>(R.id.rv_inquiryorder_list).filterIsInstance<OrderTitle>()

    @Test
    fun ordersAreListedByStateAnOrderOpensItsDetailAndAShippedOneTakesARefund() {
        val uid = Harness.login("13800000003").getString("IUID")
        // Every order holds the same p03a x2 line worth 79.8. The unpaid one is 1000 ms old,
        // o-list-shipped is paid and shipped and 2000 ms old, and o-refund is paid and shipped
        // with create_time now.
        orderRow(uid, "o-list-unpaid", 0.0, false, 1000)
        orderRow(uid, "o-list-shipped", 79.8, true, 2000)
        orderRow(uid, "o-refund", 79.8, true, 0)
        val act = open()
        val all = page(act, 0)
        await("all orders") { all.titles().map { it.iuid }.containsAll(listOf("o-list-unpaid", "o-list-shipped")) }
        // Keeps only ids this test gave, dropping any other orders the user already has.
        val mine = all.titles().filter { it.iuid.startsWith("o-") }
        assertEquals(listOf("o-list-unpaid" to "待付款", "o-list-shipped" to "待收货"), mine.filter { it.iuid != "o-refund" }.map { it.iuid to it.status })
        val footer = mine[0].footerNode as OrderFooter
        assertEquals(2, footer.num)
        assertEquals(79.8, footer.totalPrice, 0.001)

        val unpaid = page(act, 1)
        await("unpaid tab") { unpaid.titles().isNotEmpty() }
        // Tab 1 accepts both "待付款" and "已付定金". Of this test's orders, only the unpaid one may
        // appear there.
        assertTrue(unpaid.titles().all { it.status == "待付款" || it.status == "已付定金" })
        assertTrue(unpaid.titles().any { it.iuid == "o-list-unpaid" })
        assertTrue(unpaid.titles().none { it.iuid == "o-list-shipped" })

        // the bus event "applyRefund" goes to the page in view: back to all orders
        page(act, 0)
        await("orders") { all.titles().any { it.iuid == "o-refund" } }
        val rows = all.items<BaseNode>(R.id.rv_inquiryorder_list)
        val title = rows.indexOfFirst { it is OrderTitle && it.iuid == "o-refund" }

        // With a one-line order, the node after the title is its product line, and the footer
        // follows at title + 2. Clicking that product row starts OrderDetailActivity.
        all.clickRow(R.id.rv_inquiryorder_list, title + 1)
        val detail = Harness.started() as OrderDetailActivity
        // orderRow names the consignee "收货人" plus the id and sets the_add to "科技园1号". With its
        // single line, the detail list has one row.
        assertTrue(text(detail.findViewById(R.id.tv_orderdetail_name)).startsWith("收货人o-refund"))
        assertTrue(text(detail.findViewById(R.id.tv_orderdetail_address)).contains("科技园1号"))
        assertEquals(1, detail.window.decorView.items<Any>(R.id.rv_orderdetail_list).size)

        val footerRow = title + 2
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, and !! then
        // fails the test.
        assertEquals("申请退款", text(all.rv(R.id.rv_inquiryorder_list).findViewHolderForAdapterPosition(footerRow)!!.itemView.findViewById(R.id.tv_item_order_right)))
        all.tapChild(R.id.rv_inquiryorder_list, footerRow, R.id.tv_item_order_right)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_dialog_content).setText("不想要了")
        dialog.findViewById<View>(R.id.tv_input_dialog_left).tap()
        // The refund is checked in the server state: refund_flag must become 1 and refund_memo
        // must hold the typed text. Only then is the reloaded list expected to show "退款中".
        await("refund requested") { Harness.server.state().find("orders", "o-refund").getIntValue("refund_flag") == 1 }
        assertEquals("不想要了", Harness.server.state().find("orders", "o-refund").getString("refund_memo"))
        await("list reloaded") { all.titles().firstOrNull { it.iuid == "o-refund" }?.status == "退款中" }

        // the last tab lists the orders its name says
        val name = act.findViewById<ViewPager>(R.id.sv_orderes_detail).adapter!!.getPageTitle(4).toString()
        // The expected status text is the tab's own title, read from the pager adapter. The check
        // holds whatever that title says.
        val last = page(act, 4)
        await("last tab") { last.titles().any { it.iuid == "o-refund" } }
        assertTrue(last.titles().all { it.status!!.contains(name) })
    }
}
