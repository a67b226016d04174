/*
 * Drives the community tab under Robolectric and compares what its lists show with the same data
 * queried straight from the harness server's state. The first test hosts the tab and checks the
 * diary feed. It then moves the pager to page 1 and checks the newest and hottest topic lists
 * there. The second test checks the relative time labels. Expected lists are rebuilt from the
 * state when each assertion runs, so they follow whatever data the server holds.
 */
package com.ralsano.user.community

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.ralsano.user.adapter.HotBbsAdapter
import com.ralsano.user.adapter.NewBbsAdapter
import com.ralsano.user.adapter.NoteAdapter
import com.ralsano.user.ui.fragment.DiaryFragment
import com.ralsano.user.ui.fragment.EssayQuestionFragment
import com.ralsano.user.ui.fragment.MainTab3Fragment
import com.ralsano.user.util.RelativeDateFormatUtil
import com.ralsano.user.view.CustomScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CommunityTabTest {
    /**
     * Rebuilds the titles a topic list should show, either newest create_time first or by a score
     * of ten per answer plus click_num, keeping only the first size titles. For example, 2 answers
     * and 5 clicks (score 25) rank above 1 answer and 14 clicks (score 24).
     */
    private fun topicTitles(byAnswers: Boolean, size: Int): List<String> {
        val st = Harness.server.state()
        val answers = { id: String -> st.where("answers") { it.getString("bbsid") == id }.size }
        val topics = st.all("topics")
        val sorted = if (byAnswers) topics.sortedByDescending { answers(it.getString("IUID")) * 10 + it.getIntValue("click_num") }
        else topics.sortedByDescending { it.getLongValue("create_time") }
        return sorted.take(size).map { it.getString("the_title") }
    }

    @Test
    fun communityTabShowsTheDiaryFeedAndTheQuestionHome() {
        val tab = Harness.host(ARouter.getInstance().build("/app/MainTab3Fragment")) as MainTab3Fragment
        assertTrue(Harness.idleUntil { tab.childFragmentManager.fragments.any { it is DiaryFragment } })
        val diary = tab.childFragmentManager.fragments.filterIsInstance<DiaryFragment>().single()
        val notes = diary.requireView().findViewById<RecyclerView>(R.id.rv_diary_list2).adapter as NoteAdapter
        // Only diaries with private_flag 0 belong in the feed, newest createtime first.
        val public = Harness.server.state().where("diaries") { it.getIntValue("private_flag") == 0 }
            .sortedByDescending { it.getLongValue("createtime") }.map { it.getString("title") }
        assertTrue(Harness.idleUntil { notes.itemCount > 0 })
        assertEquals(public, notes.data.map { it.title })
        // The upper diary list is expected to hold exactly 8 items.
        assertEquals(8, diary.requireView().findViewById<RecyclerView>(R.id.rv_diary_list1).adapter!!.itemCount)

        // The wait that follows requires the question fragment to be the visible page, not merely
        // added to the manager.
        tab.requireView().findViewById<CustomScrollViewPager>(R.id.tab3_tab_pages).currentItem = 1
        assertTrue(Harness.idleUntil { tab.childFragmentManager.fragments.any { it is EssayQuestionFragment && it.userVisibleHint } })
        val qa = tab.childFragmentManager.fragments.filterIsInstance<EssayQuestionFragment>().single()
        val newest = qa.requireView().findViewById<RecyclerView>(R.id.rv_essayquesion_list1).adapter as NewBbsAdapter
        val hottest = qa.requireView().findViewById<RecyclerView>(R.id.rv_essayquesion_list2).adapter as HotBbsAdapter
        assertTrue(Harness.idleUntil { newest.itemCount > 0 && hottest.itemCount > 0 })
        assertEquals(topicTitles(false, 3), newest.data.map { it.theTitle })
        assertEquals(topicTitles(true, 4), hottest.data.map { it.theTitle })
    }

    @Test
    fun topicTimesAreToldRelativeToNow() {
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Formats now minus ms to whole seconds, so the util receives a timestamp string rather
        // than a Date.
        val ago = { ms: Long -> RelativeDateFormatUtil.FormatTime(f.format(Date(System.currentTimeMillis() - ms))) }
        assertEquals("刚刚", ago(5_000))
        // The extra second keeps each offset just past its unit boundary, so 5 minutes and 1
        // second reads as 5 minutes.
        assertEquals("5分钟前", ago(5 * 60_000L + 1000))
        assertEquals("3小时前", ago(3 * 3600_000L + 1000))
        assertEquals("2天前", ago(2 * 86400_000L + 1000))
        assertEquals("2个月前", ago(61 * 86400_000L))
        // Input that does not parse as a time is returned unchanged.
        assertEquals("not a time", RelativeDateFormatUtil.FormatTime("not a time"))
    }
}
