/*
 * Opens the user's coupon list and checks its unused tab. It then follows one coupon to the screen
 * of products the coupon applies to, and compares that list with the coupon's product and class
 * scope on the server. It ends with a pull-up that must report nothing.
 */
package com.ralsano.user.shop

import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.main.tabTitles
import com.ralsano.user.model.CouponBean
import com.ralsano.user.model.Product
import com.ralsano.user.ui.activity.CouponActivity
import com.ralsano.user.ui.activity.CouponClassificationActivity
import com.ralsano.user.ui.fragment.CouponFragment
import com.ralsano.user.ui.fragment.GoodsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponTest {
    @Test
    fun couponsAreSortedByStateAndACouponListsItsProducts() {
        val uid = Harness.login().getString("IUID")
        val act = Harness.open<CouponActivity>(ARouter.getInstance().build("/app/CouponActivity"))
        await("tabs") { act.findViewById<ViewPager>(R.id.sv_orderes_detail).adapter != null }
        // There is one page for each entry of the coupon_order array.
        assertEquals(act.resources.getStringArray(R.array.coupon_order).size, act.findViewById<ViewPager>(R.id.sv_orderes_detail).adapter!!.count)
        // mIndex 0 is the unused tab, so every coupon in it must have use_flag 0.
        val unused = act.supportFragmentManager.fragments.filterIsInstance<CouponFragment>().first { it.mIndex == 0 }.requireView()
        val coupons = unused.items<CouponBean>(R.id.rv_inquiryorder_list)
        assertTrue(coupons.isNotEmpty() && coupons.all { it.use_flag == 0 })
        // Every listed coupon must be one of this user's userCoupons rows: counting the matches
        // must give the full list size.
        assertEquals(Harness.server.state().of("userCoupons", uid).filter { c -> coupons.any { it.IUID == c.getString("IUID") } }.size, coupons.size)

        // Picks the first coupon whose type_flag is not 2.
        val pick = coupons.indexOfFirst { it.type_flag != 2 }
        unused.tapChild(R.id.rv_inquiryorder_list, pick, R.id.item_coupon_head)
        val cls = Harness.started() as CouponClassificationActivity
        // The class screen receives the coupon's coupons_id as iuid.
        assertEquals(coupons[pick].coupons_id, cls.iuid)
        await("coupon products") { cls.supportFragmentManager.fragments.filterIsInstance<GoodsListFragment>().isNotEmpty() }
        val tabs = cls.findViewById<android.view.ViewGroup>(R.id.stl_productclass_tab)
        // Waits until there is a tab title for every page, the first being "全部".
        await("class tabs") { tabs.tabTitles().size == cls.findViewById<ViewPager>(R.id.csvp_productclass).adapter!!.count }
        assertEquals("全部", tabs.tabTitles()[0])
        val def = Harness.server.state().find("coupons", coupons[pick].coupons_id)
        // A product is in scope if the coupon lists its IUID or its the_class. If the coupon lists
        // neither products nor classes, every product is in scope. A missing array counts as no
        // match in the first two tests.
        val scope = { p: com.alibaba.fastjson.JSONObject -> (def.getJSONArray("products")?.contains(p.getString("IUID")) ?: false) ||
            (def.getJSONArray("classes")?.contains(p.getString("the_class")) ?: false) ||
            (def.getJSONArray("products").isNullOrEmpty() && def.getJSONArray("classes").isNullOrEmpty()) }
        val first = cls.supportFragmentManager.fragments.filterIsInstance<GoodsListFragment>().first { it.couponId == coupons[pick].coupons_id }.requireView()
        await("products") { first.items<Product>(R.id.rv_tab2_list).isNotEmpty() }
        // The first page holds the first 10 products in scope, in server order.
        assertEquals(Harness.server.state().where("products", scope).map { it.getString("IUID") }.take(10), first.items<Product>(R.id.rv_tab2_list).map { it.IUID })
        // a further page reports only rows that are there
        val overruns = Harness.overruns(first.rv(R.id.rv_tab2_list))
        Harness.pullUp(first.findViewById(R.id.rv_goodlist_refresh), first.rv(R.id.rv_tab2_list))
        Harness.settle()
        assertEquals(listOf<String>(), overruns)
    }
}
