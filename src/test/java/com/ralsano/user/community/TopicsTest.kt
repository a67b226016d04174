/*
 * Exercises the question and topic screens against the harness server. It covers the question
 * home, the question list and its search, and a question with answers and likes. It also covers
 * asking with a picture, answering a topic with text and picture and sharing it, the topic search
 * route, and the user's own topics. Expected data comes from the server state: answers gives a
 * topic's replies and newest gives create_time order. page picks the currently visible fragment of
 * a type, which paged screens need because several fragments of one type sit in the same manager.
 */
package com.ralsano.user.community

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.util.Util
import com.ralsano.user.adapter.BbsAdapter
import com.ralsano.user.adapter.InvitaionAdapter
import com.ralsano.user.adapter.QuestionAdapter
import com.ralsano.user.adapter.SearchBbsAdapter
import com.ralsano.user.community.Ui.tap
import com.ralsano.user.community.Ui.tapRow
import com.ralsano.user.ui.activity.BbsActivity
import com.ralsano.user.ui.activity.InvitationActivity
import com.ralsano.user.ui.activity.PublishQuestionsActivity
import com.ralsano.user.ui.activity.QuestionsActivity
import com.ralsano.user.ui.activity.QuestionsDetailsActivity
import com.ralsano.user.ui.activity.Search3Activity
import com.ralsano.user.ui.fragment.BbsFragment
import com.ralsano.user.ui.fragment.EssayQuestionFragment
import com.ralsano.user.ui.fragment.QuestionsBbsFragment
import com.ralsano.user.ui.fragment.SearchBbsFragment
import com.ralsano.user.view.SendDiscussDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TopicsTest {
    private val st get() = Harness.server.state()
    private fun answers(topic: String) = st.where("answers") { it.getString("bbsid") == topic }
    private fun newest() = st.all("topics").sortedByDescending { it.getLongValue("create_time") }
    /**
     * Inline and reified so that `is T` works at run time; ok is crossinline because it runs
     * inside the lambda given to idleUntil. Waits for a visible T that passes ok and returns the
     * first such fragment; the default accepts any visible T.
     */
    private inline fun <reified T : Fragment> FragmentActivity.page(crossinline ok: (T) -> Boolean = { true }): T {
        assertTrue(Harness.idleUntil { supportFragmentManager.fragments.any { it is T && it.userVisibleHint && ok(it) } })
        return supportFragmentManager.fragments.filterIsInstance<T>().first { it.userVisibleHint && ok(it) }
    }

    @Test
    fun questionHomeOpensATopicAndMoreOpensTheQuestions() {
        val home = Harness.host(route("/app/EssayQuestionFragment")) as EssayQuestionFragment
        val hot = home.requireView().findViewById<RecyclerView>(R.id.rv_essayquesion_list2)
        assertTrue(Harness.idleUntil { hot.adapter!!.itemCount > 0 })
        // The opened topic is checked through its own mIuid, whatever row 0 holds.
        hot.tapRow(0)
        val topic = Harness.started() as BbsActivity
        assertTrue(Harness.idleUntil { topic.text(R.id.tv_status_title).isNotEmpty() })
        assertEquals(st.find("topics", topic.mIuid).getString("the_title"), topic.text(R.id.tv_status_title))
        // The home fragment stays hosted after the topic opens, so its More link can still be
        // tapped.
        tap(home.requireView().findViewById(R.id.tv_essayquesion_more))
        assertTrue(Harness.started() is QuestionsActivity)
    }

    @Test
    fun questionsByTypeAndBySearchedTitle() {
        val a = Harness.open<QuestionsActivity>(route("/app/QuestionsActivity"))
        val latest = a.page<QuestionsBbsFragment>()
        val rows = latest.requireView().findViewById<RecyclerView>(R.id.rv_searchbbs_list).adapter as SearchBbsAdapter
        assertTrue(Harness.idleUntil { rows.itemCount > 0 })
        // The first page holds the 20 newest topics.
        assertEquals(newest().take(20).map { it.getString("the_title") }, rows.data.map { it.theTitle })

        // Using the first two characters of t2's title ensures at least one hit.
        val word = st.find("topics", "t2").getString("the_title").substring(0, 2)
        a.findViewById<EditText>(R.id.et_questions_content).setText(word)
        tap(a.findViewById(R.id.tv_questions_search))
        // Search results appear on the pager page with mIndex 3, which must become the visible
        // page.
        val search = a.page<QuestionsBbsFragment> { it.mIndex == 3 }
        val found = search.requireView().findViewById<RecyclerView>(R.id.rv_searchbbs_list).adapter as SearchBbsAdapter
        // A hit matches on title or note and keeps the state's order, which the results must
        // follow exactly.
        val expected = st.where("topics") { it.getString("the_title").contains(word) || it.getString("the_note").contains(word) }.map { it.getString("the_title") }
        assertTrue(Harness.idleUntil { found.itemCount == expected.size })
        assertEquals(expected, found.data.map { it.theTitle })
        search.requireView().findViewById<RecyclerView>(R.id.rv_searchbbs_list).tapRow(0)
        assertTrue(Harness.started() is QuestionsDetailsActivity)
    }

    @Test
    fun aQuestionWithItsAnswersAndALikeCountedByTheServer() {
        Harness.login("13800000002")
        val a = Harness.open<QuestionsDetailsActivity>(route("/app/QuestionsDetailsActivity").withString("iuid", "t2"))
        val rows = a.rv(R.id.rv_detail_question).adapter as QuestionAdapter
        assertTrue(Harness.idleUntil { rows.itemCount == answers("t2").size })
        assertEquals(st.find("topics", "t2").getString("the_title"), a.text(R.id.tv_the_title))
        // The reply count reads 共N回答, where N is the number of answers to t2.
        assertEquals("共${answers("t2").size}回答", a.text(R.id.tv_replycount))
        val id = rows.data[0].iUID
        val before = st.find("answers", id).getIntValue("good_num")
        // Likes the first answer through its like view; the model, the server's good_num and the
        // row text must each rise by one.
        a.rv(R.id.rv_detail_question).tapRow(0, R.id.tv_item_question_good)
        assertTrue(Harness.idleUntil { rows.data[0].goodNum == before + 1 })
        assertEquals(before + 1, st.find("answers", id).getIntValue("good_num"))
        // Fetches the row again on each check, since the view may be rebound after the like.
        assertTrue(Harness.idleUntil { Harness.row(a.rv(R.id.rv_detail_question), 0).findViewById<TextView>(R.id.tv_item_question_good).text.toString() == "${before + 1}" })
    }

    @Test
    fun askingAQuestionUploadsItsPictureAndTicksAnonymous() {
        Harness.login()
        val a = Harness.open<PublishQuestionsActivity>(route("/app/PublishQuestionsActivity"))
        // Counted before the tap, so exactly one new upload shows the picked picture was sent.
        val uploads = st.uploads().size
        tap(a.findViewById(R.id.iv_send_image))
        Ui.answerPicker(a)
        assertTrue(Harness.idleUntil { st.uploads().size == uploads + 1 })
        // Ticking the anonymous box must set ed_publish4 to "0".
        a.findViewById<CheckBox>(R.id.cb_questions).isChecked = true
        assertEquals("0", a.text(R.id.ed_publish4))
    }

    @Test
    fun aTopicIsAnsweredWithTextAndPictureAndShared() {
        Harness.login("13800000003")
        val a = Harness.open<BbsActivity>(route("/app/BbsActivity").withString("iuid", "t3"))
        // Once the title loads, the discussion page holds one row per answer to t3.
        val discuss = a.page<BbsFragment>()
        val rows = discuss.requireView().findViewById<RecyclerView>(R.id.rv_bbs_list).adapter as BbsAdapter
        assertTrue(Harness.idleUntil { a.text(R.id.tv_status_title) == st.find("topics", "t3").getString("the_title") })
        val before = answers("t3").size
        assertEquals(before, rows.itemCount)

        tap(a.findViewById(R.id.tv_bbs_send))
        // The send button shows a SendDiscussDialog; its image button starts the picker that
        // answerPicker then answers.
        val dialog = ShadowDialog.getLatestDialog() as SendDiscussDialog
        tap(dialog.findViewById(R.id.iv_send_discuss_image))
        Ui.answerPicker(a)
        val uploads = st.uploads().size
        assertTrue(Harness.idleUntil { st.uploads().size >= uploads })
        Harness.idleUntil(1000) { false }
        dialog.findViewById<EditText>(R.id.et_send_discuss_content).setText("多喝温水")
        tap(dialog.findViewById(R.id.tv_send_discuss_submit))
        assertTrue(Harness.idleUntil { answers("t3").size == before + 1 })
        val note = answers("t3").last().getString("the_note")
        // Text and picture go out as one note: the text followed by an img tag with an upload
        // path. The note is printed if the check fails.
        assertTrue(note, note.startsWith("多喝温水< img src=upload/"))
        assertTrue(Harness.idleUntil { rows.itemCount == before + 1 && !dialog.isShowing })
        val time = Harness.row(discuss.requireView().findViewById(R.id.rv_bbs_list), 0).findViewById<TextView>(R.id.tv_item_bbs_time)
        // The newest answer is row 0, and its time label is formatted with Util.getFormartTime.
        assertEquals(Util.getFormartTime(rows.data[0].createTime), time.text.toString())
        // the next answer, text only, goes without the earlier picture
        tap(a.findViewById(R.id.tv_bbs_send))
        val next = ShadowDialog.getLatestDialog() as SendDiscussDialog
        next.findViewById<EditText>(R.id.et_send_discuss_content).setText("再问一句")
        tap(next.findViewById(R.id.tv_send_discuss_submit))
        assertTrue(Harness.idleUntil { answers("t3").size == before + 2 })
        // The stored note equals the text alone, so the earlier picture was not carried into this
        // answer.
        assertEquals("再问一句", answers("t3").last().getString("the_note"))

        tap(a.findViewById(R.id.iv_statusbar_right))
        // Sharing is checked only through the log line the createWXAPI call writes with its app
        // id.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().any { it.msg.startsWith("createWXAPI, appId = YOUR_WX_APP_ID") })
    }

    @Test
    fun topicSearchByItsRoute() {
        val a = Harness.open<Search3Activity>(route("/app/Search3Activity"))
        val first = a.page<SearchBbsFragment>()
        val rows = first.requireView().findViewById<RecyclerView>(R.id.rv_searchbbs_list).adapter as SearchBbsAdapter
        assertTrue(Harness.idleUntil { rows.itemCount > 0 })
        // The first page follows the same rule as the question list: the 20 newest topics.
        assertEquals(newest().take(20).map { it.getString("the_title") }, rows.data.map { it.theTitle })
        a.findViewById<EditText>(R.id.et_search3_content).setText("艾灸")
        tap(a.findViewById(R.id.tv_search3_search))
        val search = a.page<SearchBbsFragment> { it.mIndex == 3 }
        val found = search.requireView().findViewById<RecyclerView>(R.id.rv_searchbbs_list).adapter as SearchBbsAdapter
        val expected = st.where("topics") { it.getString("the_title").contains("艾灸") || it.getString("the_note").contains("艾灸") }.map { it.getString("the_title") }
        assertTrue(Harness.idleUntil { found.itemCount == expected.size })
        search.requireView().findViewById<RecyclerView>(R.id.rv_searchbbs_list).tapRow(0)
        // The opened topic must be the first one in the state whose title equals the first
        // result's title.
        assertEquals(st.where("topics") { it.getString("the_title") == found.data[0].theTitle }[0].getString("IUID"), (Harness.started() as BbsActivity).mIuid)
    }

    @Test
    fun myTopicsListThoseIAskedOrAnswered() {
        val uid = Harness.login("13800000002").getString("IUID")
        val a = Harness.open<InvitationActivity>(route("/app/InvitationActivity"))
        val rows = a.rv(R.id.rv_recyclieview_list).adapter as InvitaionAdapter
        // Topics the user asked or answered at least once; each topic counts once however many
        // answers the user gave.
        val expected = st.where("topics") { t -> t.getString("userid") == uid || answers(t.getString("IUID")).any { it.getString("userid") == uid } }
        assertTrue(Harness.idleUntil { rows.itemCount == expected.size })
        // Both sides are sorted, since only membership is checked, not order.
        assertEquals(expected.map { it.getString("the_title") }.sorted(), rows.data.map { it.theTitle }.sorted())
        a.rv(R.id.rv_recyclieview_list).tapRow(0)
        assertEquals(rows.data[0].iUID, (Harness.started() as BbsActivity).mIuid)
    }
}
