/*
 * Tests of the reading screens. They cover a news article in WebActivity with its doctor card and
 * click counter, and a URL-encoded article without a doctor. They also cover the agreement dialog
 * links that open server pages, the fee notice bulletin, and the news-by-category pager. Screens
 * are opened through their routes with extras, and expected values come from the harness state. A
 * test that adds a news item removes it in finally.
 */
package com.ralsano.user.main

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.Harness
import com.ralsano.user.Harness.layOut
import com.ralsano.user.Harness.nextStarted
import com.ralsano.user.R
import com.ralsano.user.adapter.NewsAdapter
import com.ralsano.user.common.ApiServices
import com.ralsano.user.ui.activity.NewsActivity
import com.ralsano.user.ui.activity.TollNoticesActivity
import com.ralsano.user.ui.activity.WebActivity
import com.ralsano.user.ui.fragment.NewsFragment
import com.ralsano.user.view.AgreementDialog
import com.ralsano.user.view.CustomScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class ReadingTest {
    private val st get() = Harness.server.state()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Shadow of a web view, giving what it last loaded, as data or as a URL.
     */
    private fun Activity.web(id: Int = R.id.wv_web_view) = shadowOf(findViewById<WebView>(id))

    @Test
    fun newsArticleShowsTheServersArticleAndItsDoctor() {
        val news = st.find("news", "nw1")
        // The click count before opening, to check the increment.
        val clicks = news.getIntValue("click_num")
        // Type 2 gives the title "资讯详情"; the encoded-article test uses type 4, which gives "文章详情".
        val a = Harness.open<WebActivity>(ARouter.getInstance().build("/app/WebActivity").withString("iuid", "nw1").withInt("type", 2))
        assertTrue(Harness.idleUntil { a.text(R.id.tv_notice_web_title) == news.getString("the_title") })
        assertEquals("资讯详情", a.text(R.id.tv_status_title))
        assertEquals(news.getString("the_man"), a.text(R.id.tv_notice_web_author))
        assertEquals(news.getString("the_note"), a.web().lastLoadDataWithBaseURL.data)
        // Opening the article raises its server click_num by exactly one.
        assertEquals(clicks + 1, news.getIntValue("click_num"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.li_article_doctor).visibility)
        assertEquals(st.find("doctors", news.getString("doctorid")).getString("name"), a.text(R.id.tv_article_doctor_name))
        // The ask button starts a screen for the article's doctor.
        a.findViewById<View>(R.id.tv_article_doctor_ask).performClick()
        val doctor = nextStarted()
        assertEquals(news.getString("doctorid"), doctor!!.getStringExtra("iuid"))
    }

    @Test
    fun encodedArticleWithoutDoctorIsDecodedAndHidesTheDoctorCard() {
        val html = "<p>每天喝水八杯</p>"
        // nanoTime keeps the added article's IUID unique.
        val id = "nw-enc-" + System.nanoTime()
        st.all("news").add(JSONObject(mapOf("IUID" to id, "the_title" to "喝水", "the_class" to "养生", "the_man" to "编辑部",
            "the_note" to URLEncoder.encode(html, "UTF-8"), "create_time" to 0L)))
        try {
            val a = Harness.open<WebActivity>(ARouter.getInstance().build("/app/WebActivity").withString("iuid", id).withInt("type", 4))
            assertTrue(Harness.idleUntil { a.text(R.id.tv_notice_web_title) == "喝水" })
            assertEquals("文章详情", a.text(R.id.tv_status_title))
            // The note is stored URL-encoded and reaches the web view decoded back to the original
            // HTML.
            assertEquals(html, a.web().lastLoadDataWithBaseURL.data)
            // With no doctorid, the doctor card is hidden.
            assertEquals(View.GONE, a.findViewById<View>(R.id.li_article_doctor).visibility)
        } finally {
            st.all("news").removeIf { it.getString("IUID") == id }
        }
    }

    @Test
    fun agreementLinksOpenTheServersPagesAsUrlPages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dialog is shown on a plain activity, with no app screen behind it.
        val dialog = AgreementDialog(host, R.style.agreementDialog).apply { show() }
        val tv = dialog.findViewById<TextView>(R.id.tv_agreement)
        val spans = (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java)
        // Sorts the spans by start so that index 1 is the second link in reading order.
        spans.sortBy { (tv.text as Spanned).getSpanStart(it) }
        spans[1].onClick(tv)
        val a = Harness.started() as WebActivity
        assertEquals("服务协议", a.text(R.id.tv_status_title))
        // Link pages load as URLs from the server's gethtml page, keyed by IUID.
        assertEquals(ApiServices.baseUrl + "/index/gethtml?IUID=terms_service", a.web().lastLoadedUrl)
    }

    @Test
    fun feeNoticeShowsTheBulletinItAsksFor() {
        // The screen asks for this fixed bulletin; find fails if the seed lacks it.
        val b = st.find("bulletins", "949fa3e0-828c-40f9-9a47-0bc50db57061")
        val a = Harness.open<TollNoticesActivity>(ARouter.getInstance().build("/app/TollNoticesActivity"))
        assertTrue(Harness.idleUntil { a.text(R.id.tv_status_title) == b.getString("title") })
        assertEquals(b.getString("the_note"), a.web(R.id.wv_tollnotices_web).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun newsByCategoryListsEachCategorysNewsAndOpensAnArticle() {
        val a = Harness.open<NewsActivity>(ARouter.getInstance().build("/app/NewsActivity"))
        val pager = a.findViewById<CustomScrollViewPager>(R.id.sv_news_detail)
        // The pager gets its adapter only once the news types have loaded.
        assertTrue(Harness.idleUntil { pager.adapter != null })
        val tabs = a.findViewById<ViewGroup>(R.id.stl_news_tab)
        // A fixed first tab, followed by the server's news types.
        val names = listOf("关注") + st.all("newsTypes").map { it.getString("name") }
        assertEquals(names, tabs.tabTitles())
        // Tab 1 is the first server type, so names[1] is its class.
        tabs.tab(1).performClick()
        assertEquals(1, pager.currentItem)
        val expected = st.where("news") { it.getString("the_class") == names[1] }.map { it.getString("the_title") }.toSet()
        var page: NewsFragment? = null
        assertTrue(Harness.idleUntil {
            page = a.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().firstOrNull { it.mTab == names[1] }
            // The elvis operator binds tighter than the comparison, so this reads (itemCount ?: 0)
            // > 0.
            page?.view?.findViewById<RecyclerView>(R.id.rv_inquiryorder_list)?.adapter?.itemCount ?: 0 > 0
        })
        val rv = page!!.requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list)
        val shown = (rv.adapter as NewsAdapter).data
        assertEquals(expected, shown.map { it.theTitle }.toSet())
        layOut(rv)
        rv.getChildAt(0).performClick()
        val web = nextStarted()!!
        assertEquals(shown[0].iUID, web.getStringExtra("iuid"))
        // Articles from the category list open with type 2.
        assertEquals(2, web.getIntExtra("type", 0))
    }
}
