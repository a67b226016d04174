/*
 * Hosts the shop tab fragment through its route and checks its three lists against the server
 * state. The navigation titles must match shopNav in order, the hospitals must be those with hot
 * == 1 by IUID, and the products must be the first four tagged "3". The awaits only wait for each
 * list to fill; the order-sensitive equality checks come after.
 */
package com.ralsano.user.shop

import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.model.HospitalBean
import com.ralsano.user.model.Product
import com.ralsano.user.model.ShopBanner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopHomeTest {
    @Test
    fun shopTabShowsNavigationHotHospitalsAndProductsFromTheServer() {
        val v = Harness.host(ARouter.getInstance().build("/app/MainTab2Fragment")).requireView()
        await("products") { v.items<Product>(R.id.rv_tab2_productlist).isNotEmpty() }
        await("hospitals") { v.items<HospitalBean>(R.id.rv_tab2_list1).isNotEmpty() }
        await("navigation") { v.items<ShopBanner.NavBean>(R.id.rv_tab2_navlist).isNotEmpty() }
        val st = Harness.server.state()
        // These are list comparisons, so the screen must also keep the server's order, not just
        // the same items.
        assertEquals(st.all("shopNav").map { it.getString("title") }, v.items<ShopBanner.NavBean>(R.id.rv_tab2_navlist).map { it.title })
        assertEquals(st.where("hospitals") { it.getIntValue("hot") == 1 }.map { it.getString("IUID") },
            v.items<HospitalBean>(R.id.rv_tab2_list1).map { it.IUID })
        // the recommended products are those tagged "3", the first page of four
        assertEquals(st.where("products") { "3" in it.getJSONArray("tags").map(Any::toString) }.map { it.getString("IUID") }.take(4),
            v.items<Product>(R.id.rv_tab2_productlist).map { it.IUID })

    }
}
