/*
 * Checks two screens of a logged-in user against Harness.server.state(). The favourites list must
 * hold exactly the user's favs whose type is not "医生", and clicking the first row of type "商品"
 * must start ProductActivity with that row's id as mIuid. The balance screen must show "¥ "
 * followed by the server's balance_money. Expected values are read from the server state, not
 * fixed in the test.
 */
package com.ralsano.user.shop

import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.model.Favorite
import com.ralsano.user.ui.activity.BalanceActivity
import com.ralsano.user.ui.activity.FavoriteActivity
import com.ralsano.user.ui.activity.ProductActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineShopTest {
    @Test
    fun favouritesAreListedAndAProductOneOpensTheProduct() {
        val uid = Harness.login().getString("IUID")
        val st = Harness.server.state()
        val act = Harness.open<FavoriteActivity>(ARouter.getInstance().build("/app/FavoriteActivity"))
        val v = act.window.decorView
        await("favourites") { v.items<Favorite>(R.id.rv_recyclieview_list).isNotEmpty() }
        // Both sides are sorted before comparing, so only the sets of ids must match and the
        // list's own order is free.
        assertEquals(st.of("favs", uid).filter { it.getString("type") != "医生" }.map { it.getString("id") }.sorted(),
            v.items<Favorite>(R.id.rv_recyclieview_list).map { it.id }.sorted())
        // indexOfFirst gives -1 when no favourite has type "商品", and the click and lookup below
        // would then fail.
        val row = v.items<Favorite>(R.id.rv_recyclieview_list).indexOfFirst { it.type == "商品" }
        v.clickRow(R.id.rv_recyclieview_list, row)
        assertEquals(v.items<Favorite>(R.id.rv_recyclieview_list)[row].id, (Harness.started() as ProductActivity).mIuid)
    }

    @Test
    fun theBalanceShowsWhatTheServerHolds() {
        val user = Harness.login()
        val act = Harness.open<BalanceActivity>(ARouter.getInstance().build("/app/BalanceActivity"))
        // The expected text concatenates a Double, so a balance of 100 must display as "¥ 100.0",
        // not "¥ 100".
        await("balance") { text(act.findViewById(R.id.tv_pxd_mybalace)) == "¥ " + Harness.server.state().user(user.getString("IUID")).getDouble("balance_money") }
    }
}
