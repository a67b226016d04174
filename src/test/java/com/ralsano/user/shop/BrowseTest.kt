/*
 * Exercises product browsing: category navigation from the shop tab, keyword search, the product
 * page with its favourite toggle and customer-service hand-off, the SKU dialog and the product
 * picker. Lists on screen are compared with server rows through `names`, which keeps the server's
 * order, so those assertions check order as well as content. One test adds a product row to the
 * shared state and removes it again at the end.
 */
package com.ralsano.user.shop

import android.app.Activity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.model.History
import com.ralsano.user.model.Product
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.ui.activity.ProductActivity
import com.ralsano.user.ui.activity.ProductClassificationActivity
import com.ralsano.user.ui.activity.Search1Activity
import com.ralsano.user.ui.activity.SelectActivity
import com.ralsano.user.ui.fragment.GoodsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private val st get() = Harness.server.state()
    /**
     * Names of the products matching pred, in the order the server returns them.
     */
    private fun names(pred: (com.alibaba.fastjson.JSONObject) -> Boolean) = st.where("products", pred).map { it.getString("name") }

    @Test
    fun aShopNavigationItemOpensItsCategoryWithATabPerClass() {
        // The shop tab fragment is hosted on its own, outside the main activity.
        val tab = Harness.host(ARouter.getInstance().build("/app/MainTab2Fragment")).requireView()
        // The test waits for more than one entry because it clicks the second.
        await("navigation") { tab.items<Any>(R.id.rv_tab2_navlist).size > 1 }
        tab.clickRow(R.id.rv_tab2_navlist, 1)
        val act = Harness.started() as ProductClassificationActivity
        // The category screen's back label shows the title of the clicked entry, index 1 of the
        // server's shopNav rows.
        assertEquals(st.all("shopNav")[1].getString("title"), text(act.findViewById(R.id.tv_productclass_back)))
        await("class tabs") { act.supportFragmentManager.fragments.filterIsInstance<GoodsListFragment>().isNotEmpty() }
        // The clicked entry is expected to open big class "20", with one tab for each class under
        // it.
        val classes = st.where("productClasses") { it.getString("bigclass_id") == "20" }
        // The extra page is the first tab, which lists the whole big class.
        assertEquals(1 + classes.size, act.findViewById<androidx.viewpager.widget.ViewPager>(R.id.productclass_pages).adapter!!.count)
        val all = act.supportFragmentManager.fragments.filterIsInstance<GoodsListFragment>().first().requireView()
        await("products of the big class") { all.items<Product>(R.id.rv_tab2_list).isNotEmpty() }
        assertEquals(names { it.getString("big_class") == "20" }, all.items<Product>(R.id.rv_tab2_list).map { it.name })
        // a further page reports only rows that are there
        val overruns = Harness.overruns(all.rv(R.id.rv_tab2_list))
        Harness.pullUp(all.findViewById(R.id.rv_goodlist_refresh), all.rv(R.id.rv_tab2_list))
        Harness.settle()
        assertEquals(listOf<String>(), overruns)
    }

    @Test
    fun searchFindsProductsByNameAndHotWordsSearchAgain() {
        // The search term arrives as an extra, so results load without any typing.
        val act = Harness.open<Search1Activity>(ARouter.getInstance().build("/app/Search1Activity").withString("searchName", "艾灸"))
        val v = act.window.decorView
        await("results") { v.items<SearchProduct>(R.id.rv_search1_list2).isNotEmpty() }
        // A product matches when the term is in either its name or its the_note field.
        val moxa = names { it.getString("name").contains("艾灸") || it.getString("the_note").contains("艾灸") }
        assertEquals(moxa, v.items<SearchProduct>(R.id.rv_search1_list2).map { it.name })
        // The hot words come from the app's string array, not from the server.
        assertEquals(act.resources.getStringArray(R.array.hot_search).toList(), v.items<History>(R.id.rv_search1_list1).map { it.title })

        act.findViewById<EditText>(R.id.et_search1_search).setText("茶")
        // The status-bar right button runs a search for the edit text's new content.
        act.findViewById<android.view.View>(R.id.tv_statusbar_right).tap()
        // The wait needs a non-empty list that differs from the first result, so the old results
        // are not mistaken for the new ones.
        await("new results") { v.items<SearchProduct>(R.id.rv_search1_list2).map { it.name } != moxa && v.items<SearchProduct>(R.id.rv_search1_list2).isNotEmpty() }
        assertEquals(names { it.getString("name").contains("茶") || it.getString("the_note").contains("茶") }, v.items<SearchProduct>(R.id.rv_search1_list2).map { it.name })

        v.clickRow(R.id.rv_search1_list2, 0)
        val product = Harness.started() as ProductActivity
        // The product page receives the tapped result's IUID as mIuid.
        assertEquals(v.items<SearchProduct>(R.id.rv_search1_list2)[0].iUID, product.mIuid)
    }

    @Test
    fun productPageShowsTheProductAndTogglesTheFavourite() {
        val user = Harness.login()
        val uid = user.getString("IUID")
        // True while a favourite row of type "商品" links this user to p03. The test reads it first,
        // so it works from either starting state.
        val fav = { st.where("favs") { it.getString("userid") == uid && it.getString("id") == "p03" && it.getString("type") == "商品" }.isNotEmpty() }
        val before = fav()
        val act = Harness.open<ProductActivity>(ARouter.getInstance().build("/app/ProductActivity").withString("iuid", "p03"))
        await("product") { text(act.findViewById(R.id.tv_product_name)) == "红枣枸杞茶" }
        // The price is shown after "¥ " with two decimals.
        assertEquals("¥ 39.90", text(act.findViewById(R.id.tv_product_price)))
        assertEquals(st.find("hospitals", "h1").getString("company"), text(act.findViewById(R.id.tv_product_hostpital_name)))
        val v = act.window.decorView
        await("you may like") { v.items<Product>(R.id.rv_product_like).isNotEmpty() }
        // "You may like" shows the first three products in server order.
        assertEquals(names { true }.take(3), v.items<Product>(R.id.rv_product_like).map { it.name })

        act.findViewById<android.view.View>(R.id.ll_product_favorite).tap()
        // One tap flips both the server row and the label. The label reads favorite when no
        // favourite exists and favorite_yes when one does.
        await("favourite toggled") { fav() != before && text(act.findViewById(R.id.tv_product_favorite)) == act.getString(if (before) R.string.favorite else R.string.favorite_yes) }
        act.findViewById<android.view.View>(R.id.ll_product_favorite).tap()
        await("favourite toggled back") { fav() == before && text(act.findViewById(R.id.tv_product_favorite)) == act.getString(if (before) R.string.favorite_yes else R.string.favorite) }
    }

    @Test
    fun customerServiceIsOfferedAProductWithoutPictures() {
        // A copy of p02 with its own IUID and an empty imgs array, so the product has no pictures.
        val bare = (st.find("products", "p02").clone() as com.alibaba.fastjson.JSONObject).apply { put("IUID", "p02-bare"); put("imgs", com.alibaba.fastjson.JSONArray()) }
        st.all("products").add(bare)
        val act = Harness.open<ProductActivity>(ARouter.getInstance().build("/app/ProductActivity").withString("iuid", "p02-bare"))
        await("product") { text(act.findViewById(R.id.tv_product_name)) == "艾灸盒套装" }
        act.findViewById<android.view.View>(R.id.tv_product_service).tap()
        // The product travels as JSON in the "goods" extra. With no pictures it is still offered,
        // and smallImg comes out empty.
        val goods = JSON.parseObject(Harness.nextStarted()!!.getStringExtra("goods"), SearchProduct::class.java)
        assertEquals(listOf("p02-bare", "艾灸盒套装", ""), listOf(goods.iUID, goods.name, goods.smallImg))
        // Pending work finishes before the row is taken out of the state.
        Harness.settle()
        st.all("products").remove(bare) // the other tests count the seed's products
    }

    @Test
    fun theSkuDialogAddsTheChosenOptionAndQuantityToTheCart() {
        val uid = Harness.login("13800000003").getString("IUID")
        // Total quantity of option p01b across this user's cart rows. Summing makes the check hold
        // even if a row already existed.
        val num = { st.of("carts", uid).filter { it.getString("productpoaid") == "p01b" }.sumOf { it.getIntValue("the_num") } }
        val before = num()
        val act = Harness.open<ProductActivity>(ARouter.getInstance().build("/app/ProductActivity").withString("iuid", "p01"))
        await("product") { text(act.findViewById(R.id.tv_product_name)) == "艾灸贴" }
        act.findViewById<android.view.View>(R.id.tv_product_addcart).tap()
        val dialog = ShadowDialog.getLatestDialog()
        val options = dialog.findViewById<RadioGroup>(R.id.rg_sku_options)
        // p01 has two options, and the second one is chosen.
        assertEquals(2, options.childCount)
        options.check(options.getChildAt(1).id)
        // After the choice, the dialog shows the chosen option's price.
        assertEquals("¥ 249.00", text(dialog.findViewById(R.id.tv_sku_price)))
        dialog.findViewById<android.view.View>(R.id.tv_sku_plus).tap()
        dialog.findViewById<android.view.View>(R.id.tv_sku_addcart).tap()
        // One tap on plus brings the dialog's quantity to 2, so the cart grows by 2.
        await("cart row") { num() == before + 2 }
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun pickingAProductReturnsItToTheCaller() {
        val act = Harness.open<SelectActivity>(ARouter.getInstance().build("/app/SelectActivity"))
        val v = act.window.decorView
        // With no input, the picker lists every product.
        await("all products") { v.items<SearchProduct>(R.id.rv_select_list).size == st.all("products").size }
        act.findViewById<EditText>(R.id.et_select_input).setText("面霜")
        act.findViewById<android.view.View>(R.id.tv_select_search).tap()
        // Exactly one product, p04, matches this term.
        await("search") { v.items<SearchProduct>(R.id.rv_select_list).size == 1 }
        v.clickRow(R.id.rv_select_list, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // The picked product comes back as JSON in the "goods" extra.
        assertEquals("p04", JSON.parseObject(shadowOf(act).resultIntent.getStringExtra("goods"), SearchProduct::class.java).iUID)
        assertTrue(act.isFinishing)
    }
}
