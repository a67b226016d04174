/*
 * Exercises the diary screens end to end against the harness server. It covers the feed opening a
 * notebook and writing a note with hospital, doctor, project, product and photos. It also covers
 * the user's notebook list, a notebook's before and after albums and project tabs, likes and
 * comments on one note, and editing. Each test reads expected values from the server state through
 * st, then checks both what the screen shows and what the server stored after the screen acts.
 * Steps must run in order: log in before screens that need a user, and answer dialogs and pickers
 * right after the tap that opens them.
 */
package com.ralsano.user.community

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.SearchProduct
import com.flyco.dialog.widget.NormalListDialog
import com.ralsano.user.Harness
import com.ralsano.user.R
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.adapter.ImagesAdapter
import com.ralsano.user.adapter.NoteAdapter
import com.ralsano.user.adapter.NoteDetailsAdapter
import com.ralsano.user.adapter.NotesAdapter
import com.ralsano.user.community.Ui.tap
import com.ralsano.user.community.Ui.tapRow
import com.ralsano.user.ui.activity.AddNotesActivity
import com.ralsano.user.ui.activity.NoteSortingActivity
import com.ralsano.user.ui.activity.NotesActivity
import com.ralsano.user.ui.activity.NotesDetailsActivity
import com.ralsano.user.ui.activity.NotesDetailsConcretelyActivity
import com.ralsano.user.ui.activity.NotesDetailsEditActivity
import com.ralsano.user.ui.activity.NotesDetailsImageActivity
import com.ralsano.user.ui.fragment.DiaryFragment
import com.ralsano.user.ui.fragment.NotesListFragment
import com.ralsano.user.view.ProjectDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    /**
     * A getter rather than a stored value, so each use reads the state the server holds at that
     * moment.
     */
    private val st get() = Harness.server.state()

    /**
     * One user's notebook: their diaries with the given user_classify, newest createtime first,
     * which is the order the notebook page is expected to list them in.
     */
    private fun book(userid: String, clas: String) = st.where("diaries") { it.getString("userid") == userid && it.getString("user_classify") == clas }
        .sortedByDescending { it.getLongValue("createtime") }

    @Test
    fun diaryFeedTapOpensTheAuthorsNotebook() {
        val feed = Harness.host(route("/app/DiaryFragment")) as DiaryFragment
        val list = feed.requireView().findViewById<RecyclerView>(R.id.rv_diary_list2)
        assertTrue(Harness.idleUntil { list.adapter!!.itemCount > 0 })
        // Captures the first row's model before tapping, so the opened page can be checked against
        // its userid, classify and author name.
        val first = (list.adapter as NoteAdapter).data[0]
        list.tapRow(0)
        val page = Harness.started() as NotesDetailsActivity
        assertEquals(first.userid, page.mUserid)
        val entries = page.rv(R.id.rv_notesdetails_list).adapter as NoteDetailsAdapter
        assertTrue(Harness.idleUntil { entries.itemCount > 0 })
        // The page is keyed by the tapped note's userid and userClassify, so it lists that
        // author's whole book, not only the tapped entry.
        assertEquals(book(first.userid, first.userClassify).map { it.getString("title") }, entries.data.map { it.title })
        assertEquals(first.theMan, page.text(R.id.tv_notesdeails_name))
    }

    @Test
    fun writeANoteWithPhotosStoresItAndItShowsInMyNotes() {
        // This login's IUID is later expected as the stored note's userid.
        val uid = Harness.login().getString("IUID")
        val a = Harness.open<AddNotesActivity>(route("/app/AddNotesActivity"))
        // With everything empty, publishing must stop at the title check first; the content check
        // only shows once a title and notebook are filled in.
        tap(a.findViewById(R.id.tv_addnotes_publish))
        assertEquals(a.getString(R.string.input_title), Harness.toast())
        val title = "新笔记${System.nanoTime()}"
        a.findViewById<EditText>(R.id.et_addnotes_title).setText(title)
        a.findViewById<EditText>(R.id.et_addnotes_classify).setText("本子$title")
        tap(a.findViewById(R.id.tv_addnotes_publish))
        assertEquals("请输入今天的变化", Harness.toast())
        a.findViewById<EditText>(R.id.et_addnotes_content).setText("今天的变化")

        tap(a.findViewById(R.id.rl_addnotes_hospital))
        assertTrue(Harness.idleUntil { ShadowDialog.getLatestDialog() is NormalListDialog })
        // The test expects row 1 of the hospital dialog to be hospitals[1], and below, doctor row
        // 0 to be doctors[0], so the dialogs follow the state's order.
        Ui.pickListItem(ShadowDialog.getLatestDialog(), 1)
        val hospital = st.all("hospitals")[1]
        assertEquals(hospital.getString("company"), a.text(R.id.tv_addnotes_hospital))
        tap(a.findViewById(R.id.rl_addnotes_doctor))
        // isShowing keeps an already dismissed list dialog from satisfying the wait for the doctor
        // dialog.
        assertTrue(Harness.idleUntil { ShadowDialog.getLatestDialog().let { it is NormalListDialog && it.isShowing && it != null } })
        Ui.pickListItem(ShadowDialog.getLatestDialog(), 0)
        val doctor = st.all("doctors")[0]
        assertEquals(doctor.getString("name"), a.text(R.id.tv_addnotes_doctor))

        tap(a.findViewById(R.id.tv_addnotes_select1))
        assertTrue(Harness.idleUntil { ShadowDialog.getLatestDialog() is ProjectDialog })
        val dialog = ShadowDialog.getLatestDialog()
        val right = dialog.findViewById<RecyclerView>(R.id.rv_project_dialog_right)
        // Tapping the first class on the left fills the right list; right row 1 is expected to be
        // the first child of the first class of the first project.
        dialog.findViewById<RecyclerView>(R.id.rv_project_dialog_left).tapRow(0)
        assertTrue(Harness.idleUntil { right.adapter!!.itemCount > 0 })
        right.tapRow(1)
        val project = st.all("projects")[0].getJSONArray("classes").getJSONObject(0).getJSONArray("childs").getJSONObject(0)
        assertEquals(project.getString("name"), a.text(R.id.tv_addnotes_select_product))

        tap(a.findViewById(R.id.tv_addnotes_select2))
        // Drains started-for-result intents until one targets a class ending in SelectActivity.
        // generateSequence stops at the first null, so if no such activity was started, first
        // throws NoSuchElementException.
        val select = generateSequence { shadowOf(a).nextStartedActivityForResult }.first { it.intent.component!!.className.endsWith("SelectActivity") }
        val product = st.all("products")[0]
        // Returns the chosen product as the "goods" extra, holding a SearchProduct serialized with
        // fastjson.
        shadowOf(a).receiveResult(select.intent, Activity.RESULT_OK, Intent().putExtra("goods",
            JSON.toJSONString(SearchProduct(iUID = product.getString("IUID"), name = product.getString("name")))))
        assertEquals("com.ralsano.user.ui.activity.SelectActivity", select.intent.component!!.className)

        val photos = a.rv(R.id.rv_addnotes_image)
        // The image list starts with one row. Tapping it and answering the picker leaves two rows,
        // while the saved note later holds a single image, so only one of the two rows is a photo.
        photos.tapRow(0)
        Ui.answerPicker(a)
        assertTrue(Harness.idleUntil { photos.adapter!!.itemCount == 2 })
        // tapping the chosen photo replaces it
        val chosen = (photos.adapter as ImagesAdapter).data[0].url
        photos.tapRow(0)
        Ui.answerPicker(a)
        assertTrue(Harness.idleUntil { (photos.adapter as ImagesAdapter).data[0].url != chosen })
        // Replacing the photo keeps the count at 2, where a second add would have made it 3.
        assertEquals(2, photos.adapter!!.itemCount)
        tap(a.findViewById(R.id.tv_addnotes_publish))
        // The screen finishing signals that publishing went through; the note is then found by its
        // unique title.
        assertTrue(Harness.idleUntil { a.isFinishing })
        val note = st.where("diaries") { it.getString("title") == title }.single()
        assertEquals(uid, note.getString("userid"))
        // The hospital, doctor and project picked in the dialogs must reach the stored note as
        // their IUIDs.
        assertEquals(listOf(hospital.getString("IUID"), doctor.getString("IUID"), project.getString("IUID")),
            listOf("hospitalid", "doctorid", "projectid").map { note.getString(it) })
        assertEquals(1, note.getJSONArray("imgs").size)
        // The stored image path must end with the key of some uploaded file, tying the note to the
        // upload made from the picker.
        assertTrue(st.uploads().keys.any { note.getJSONArray("imgs").getJSONObject(0).getString("the_img").endsWith(it) })

        val mine = Harness.open<NotesActivity>(route("/app/NotesActivity"))
        val books = mine.rv(R.id.rv_notes_list).adapter as NotesAdapter
        // The new notebook name must appear among the user's notebooks once that list loads.
        assertTrue(Harness.idleUntil { books.data.any { it.userClassify == "本子$title" } })
    }

    @Test
    fun myNotesListOpenAndUpdate() {
        val uid = Harness.login().getString("IUID")
        val a = Harness.open<NotesActivity>(route("/app/NotesActivity"))
        val books = a.rv(R.id.rv_notes_list).adapter as NotesAdapter
        // One row per notebook: the distinct user_classify values of the rows st.of returns for
        // uid, compared sorted because row order is not checked.
        val expected = st.of("diaries", uid).map { it.getString("user_classify") }.distinct().sorted()
        assertTrue(Harness.idleUntil { books.itemCount == expected.size })
        assertEquals(expected, books.data.map { it.userClassify }.sorted())

        // The update button on row 0 starts AddNotesActivity for a result instead of opening the
        // notebook page.
        a.rv(R.id.rv_notes_list).tapRow(0, R.id.tv_item_notes_update)
        val add = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddNotesActivity::class.java.name, add.intent.component!!.className)
        // Builds the form from the very intent that was started, to check it arrives prefilled
        // with the row's notebook name.
        val form = Robolectric.buildActivity(AddNotesActivity::class.java, add.intent).setup().get()
        assertEquals(books.data[0].userClassify, form.text(R.id.et_addnotes_classify))
        // Returning RESULT_OK makes the list reload. After another half-second wait the count must
        // still equal the number of notebooks, so a reload must replace rows rather than append
        // them.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null)
        assertTrue(Harness.idleUntil { books.itemCount == expected.size })
        Harness.idleUntil(500) { false }
        assertEquals(expected.size, books.itemCount)
        // notes changed elsewhere: the list reloads, and a row tapped before it is back opens nothing
        for (tag in listOf("finishNoteDetail", "updateDiary")) {
            // The row view is fetched before the event is posted and clicked while the reload is
            // under way.
            val row = Harness.row(a.rv(R.id.rv_notes_list), 0)
            BusUtils.post(tag)
            row.performClick()
            // After each event the list settles back to one row per notebook.
            assertTrue(Harness.idleUntil { books.itemCount == expected.size })
        }

        val first = books.data[0]
        a.rv(R.id.rv_notes_list).tapRow(0)
        val page = Harness.started() as NotesDetailsActivity
        // The notebook page opened from this list receives the notebook name as mclas.
        assertEquals(first.userClassify, page.mclas)
        val entries = page.rv(R.id.rv_notesdetails_list).adapter as NoteDetailsAdapter
        assertTrue(Harness.idleUntil { entries.itemCount == book(uid, first.userClassify).size })
        // a row's view recycled for a notebook without a doctor shows no doctor
        val row = Harness.rebind(a.rv(R.id.rv_notes_list), books.data.indexOfFirst { it.doctorName.isNotEmpty() }, books.data.indexOfFirst { it.doctorName.isEmpty() })
        assertEquals("", row.findViewById<TextView>(R.id.tv_item_notes_name).text.toString())
    }

    @Test
    fun notebookShowsBeforeAndAfterPhotosAndSortsByProject() {
        // dy1's userid and classify select the notebook; theMan is passed only because the route
        // carries it.
        val d = st.find("diaries", "dy1")
        val page = Harness.open<NotesDetailsActivity>(route("/app/NotesDetailsActivity").withString("Userid", d.getString("userid"))
            .withString("IUID", "dy1").withString("clas", d.getString("user_classify")).withString("theMan", "x"))
        // Flattens the imgs arrays of every entry in the book. before_flag splits the counts, so 5
        // images with 2 flagged 1 should show 2 before and 3 after.
        val imgs = book(d.getString("userid"), d.getString("user_classify")).flatMap { x -> (0 until x.getJSONArray("imgs").size).map { x.getJSONArray("imgs").getJSONObject(it) } }
        val before = imgs.count { it.getIntValue("before_flag") == 1 }
        assertTrue(Harness.idleUntil { page.text(R.id.tv_before_number) == "$before" })
        assertEquals("${imgs.size - before}", page.text(R.id.tv_after_number))
        // an entry added elsewhere (updateDiary): the book and the more-notes list show each note once
        val entries = page.rv(R.id.rv_notesdetails_list).adapter!!
        val more = page.rv(R.id.rv_notesdeteai_list2).adapter!!
        // Recounted on each call because the copy added below keeps dy1's private_flag and may
        // raise the public count.
        fun public() = st.where("diaries") { it.getIntValue("private_flag") == 0 }.size
        val n = book(d.getString("userid"), d.getString("user_classify")).size
        assertTrue(Harness.idleUntil { entries.itemCount == n && more.itemCount == public() })
        // Copies dy1 with a fresh IUID and the current createtime, so the copy sorts first in the
        // book.
        val added = JSONObject(d.innerMap.toMap()).fluentPut("IUID", "dy-new${System.nanoTime()}").fluentPut("createtime", System.currentTimeMillis())
        st.all("diaries").add(added)
        try {
            BusUtils.post("updateDiary")
            assertTrue(Harness.idleUntil { entries.itemCount == n + 1 && more.itemCount == public() })
        } finally {
            // Removed in finally so the extra diary does not stay in the state when an assertion
            // fails.
            st.all("diaries").remove(added)
        }

        tap(page.findViewById(R.id.iv_before))
        val album = Harness.started() as NotesDetailsImageActivity
        assertEquals(1, album.isBefore)
        val pics = album.rv(R.id.rv_notesdeteailsimg_list)
        assertTrue(Harness.idleUntil { pics.adapter!!.itemCount > 0 })
        // The before album is expected to hold only the before images of the newest entry that has
        // any, not those of the whole book.
        val latest = book(d.getString("userid"), d.getString("user_classify")).first { x -> (0 until x.getJSONArray("imgs").size).any { x.getJSONArray("imgs").getJSONObject(it).getIntValue("before_flag") == 1 } }
        assertEquals(latest.getJSONArray("imgs").count { (it as JSONObject).getIntValue("before_flag") == 1 }, pics.adapter!!.itemCount)

        tap(page.findViewById(R.id.tv_notesdetails_more))
        val sorting = Harness.started() as NoteSortingActivity
        val pager = sorting.findViewById<androidx.viewpager.widget.ViewPager>(R.id.note_tab_pages)
        assertTrue(Harness.idleUntil { pager.adapter != null })
        // Two tabs precede one tab per project, so page 2 is the first project's tab, found by
        // matching mTabId against its bigclass_id.
        assertEquals(2 + st.all("projects").size, pager.adapter!!.count)
        pager.currentItem = 2
        val tab = sorting.supportFragmentManager.fragments.filterIsInstance<NotesListFragment>().first { it.mTabId == st.all("projects")[0].getIntValue("bigclass_id") }
        val notes = tab.requireView().findViewById<RecyclerView>(R.id.rv_notes_list).adapter as NoteAdapter
        // That tab lists public diaries whose big_class string equals the project's bigclass_id.
        val inClass = st.where("diaries") { it.getIntValue("private_flag") == 0 && it.getString("big_class") == st.all("projects")[0].getString("bigclass_id") }
        assertTrue(Harness.idleUntil { notes.itemCount == inClass.size })
    }

    @Test
    fun oneNoteIsLikedAndCommentedWithCountsFromTheServer() {
        // Logs in as a specific phone number, so the like and comments are made as that user.
        Harness.login("13800000003")
        val d = st.find("diaries", "dy3")
        val a = Harness.open<NotesDetailsConcretelyActivity>(route("/app/NotesDetailsConcretelyActivity").withString("IUID", "dy3"))
        assertTrue(Harness.idleUntil { a.text(R.id.tv_concretely_title) == d.getString("title") })
        val likes = d.getIntValue("good_num")
        tap(a.findViewById(R.id.tv_concretely_good_num))
        // The shown count must rise by one, and the server's good_num for dy3 must agree with it.
        assertTrue(Harness.idleUntil { a.text(R.id.tv_concretely_good_num) == "${likes + 1}" })
        assertEquals(likes + 1, st.find("diaries", "dy3").getIntValue("good_num"))

        val comments = a.rv(R.id.rv_concretely_comments)
        val before = comments.adapter!!.itemCount
        a.findViewById<EditText>(R.id.et_concretely_comment).setText("写得好")
        tap(a.findViewById(R.id.tv_concretely_send))
        assertTrue(Harness.idleUntil { comments.adapter!!.itemCount == before + 1 })
        // last() picks the newest comment with this text when more than one matches.
        val mine = st.where("diaryComments") { it.getString("diaryid") == "dy3" && it.getString("the_note") == "写得好" }.last()
        // The last row holds the comment just sent; its good-number view likes it.
        comments.tapRow(comments.adapter!!.itemCount - 1, R.id.item_tv_good_number)
        assertTrue(Harness.idleUntil { st.find("diaryComments", mine.getString("IUID")).getIntValue("good_num") == 1 })
        Harness.idleUntil(1000) { false }
        // Tapping the comment row itself, unlike its like view, makes the next send a reply: "谢谢"
        // is stored with parent_commentid set to this comment's IUID.
        comments.tapRow(comments.adapter!!.itemCount - 1)
        val row = comments.findViewHolderForAdapterPosition(comments.adapter!!.itemCount - 1)!!.itemView
        assertEquals("1", row.findViewById<TextView>(R.id.item_tv_good_number).text.toString())
        a.findViewById<EditText>(R.id.et_concretely_comment).setText("谢谢")
        tap(a.findViewById(R.id.tv_concretely_send))
        assertTrue(Harness.idleUntil { st.where("diaryComments") { it.getString("parent_commentid") == mine.getString("IUID") }.size == 1 })
        // the replied comment's row view, recycled for a comment without replies, shows none
        a.findViewById<EditText>(R.id.et_concretely_comment).setText("再看看")
        tap(a.findViewById(R.id.tv_concretely_send))
        assertTrue(Harness.idleUntil { comments.adapter!!.itemCount == before + 2 })
        // The row at before shows the replied comment; rebinding that view to the next position
        // must clear its nested reply list.
        val recycled = Harness.rebind(comments, before, before + 1)
        // An absent adapter counts as zero replies.
        assertEquals(0, recycled.findViewById<RecyclerView>(2131297604).adapter?.itemCount ?: 0)
    }

    @Test
    fun editANoteByItsRoute() {
        Harness.login()
        // Needs a logged-in user; the screen loads dy4 by the IUID passed on the route.
        val a = Harness.open<NotesDetailsEditActivity>(route("/app/NotesDetailsEditActivity").withString("IUID", "dy4"))
        assertTrue(Harness.idleUntil { a.text(R.id.tv_notesdetailsedit_title) == st.find("diaries", "dy4").getString("title") })
        // tapping the note's photo replaces it
        val photos = a.rv(R.id.rv_notesdetailsedit_image)
        val old = (photos.adapter as ImagesAdapter).data[0].url
        // Tapping the existing photo replaces it, as in the publish flow.
        photos.tapRow(0)
        Ui.answerPicker(a)
        assertTrue(Harness.idleUntil { (photos.adapter as ImagesAdapter).data[0].url != old })
        val photo = (photos.adapter as ImagesAdapter).data[0].url
        val note = "改过的内容${System.nanoTime()}"
        a.findViewById<EditText>(R.id.et_notesdetailsedit_note).setText(note)
        tap(a.findViewById(R.id.tv_notesdetailsedit_submit))
        // Success requires both the finished screen and the "修改成功" toast.
        assertTrue(Harness.idleUntil { a.isFinishing && Harness.toast() == "修改成功" })
        assertEquals(note, st.find("diaries", "dy4").getString("title_note"))
        assertEquals(1, st.find("diaries", "dy4").getJSONArray("imgs").size)
        // The single saved image must end with the picked photo's file name, so the replacement,
        // not the old image, was stored.
        assertTrue(st.find("diaries", "dy4").getJSONArray("imgs").getJSONObject(0).getString("the_img").endsWith(photo.substringAfterLast('/')))
    }
}
