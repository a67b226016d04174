/*
 * Lists the user's notebooks and reloads them when something changes. mIsShow is filled from the
 * intent by the ARouter injector and decides whether the create row is shown; it is also passed to
 * the adapter. initData builds the adapter before mineDiary, because mineDiary's success callback
 * notifies that adapter. A reload happens on RESULT_OK for request code 70, or on the bus tags
 * "finishNoteDetail" and "updateDiary". Each reload clears the shared list and then fetches it
 * again.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.NotesAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Notes
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.TalkViewModel

import kotlin.jvm.JvmField

@BindEventBus
@Route(path = "/app/NotesActivity",extras = ARouterPath.NEED_LOGIN_EXTRA)
class NotesActivity : BaseActivity(R.layout.activity_notes) {
    /**
     * Defaults to true when the "isShow" extra is absent. When false, the create row is hidden.
     */
    @Autowired(name = "isShow")
    @JvmField
    var mIsShow = true
    /**
     * Assigned in initAdapter, which must run before any mineDiary callback touches it.
     */
    private lateinit var mNotesAdapter: NotesAdapter
    private val mTalkVm: TalkViewModel by lazy {
        ViewModelProviders.of(this).get(TalkViewModel::class.java)
    }
    /**
     * The adapter holds this same list instance. It is changed in place and then notified, never
     * replaced.
     */
    private var mNotesList = ArrayList<Notes>()

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.notes_manage)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (!mIsShow){
            findViewById<RelativeLayout>(R.id.rl_notes_creat).visibility = View.GONE
        }

        // The order matters: mineDiary's callback would fail on an uninitialised mNotesAdapter.
        initAdapter()
        mineDiary()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_notes_creat).setOnClickListener {
            // Request code 70 is what onActivityResult checks before reloading.
            ARouter.getInstance().build("/app/AddNotesActivity")
                .navigation(this, 70)
        }
    }

    private fun initAdapter() {
        mNotesAdapter = NotesAdapter(
            R.layout.item_notes_detail,
            mNotesList,
            mIsShow
        )
        // Registering the id is what lets the child-click listener below fire for the update
        // button.
        mNotesAdapter.addChildClickViewIds(R.id.tv_item_notes_update)
        // The transparent divider of height_10 works as blank spacing between cards.
        val itemDecoration = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent)
            .sizeResId(R.dimen.height_10)
            .build()
        findViewById<RecyclerView>(R.id.rv_notes_list).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rv_notes_list).adapter = mNotesAdapter

        // The update button opens AddNotesActivity with the same code 70 and the row's notebook
        // name, so the new entry is added to that notebook.
        mNotesAdapter.setOnItemChildClickListener { _, _, i ->
            ARouter.getInstance().build("/app/AddNotesActivity")
                .withString("classify", mNotesList[i].userClassify)
                .navigation(this, 70)
        }
        // Opens the detail screen with the user id, IUID, classify and theMan of row i.
        mNotesAdapter.setOnItemClickListener { _, _, i ->
            ARouter.getInstance().build("/app/NotesDetailsActivity")
                .withString("Userid", mNotesList[i].userid)
                .withString("IUID", mNotesList[i].iUID)
                .withString("clas", mNotesList[i].userClassify)
                .withString("theMan", mNotesList[i].theMan)
                .navigation()
        }
    }

    /**
     * Results are only appended, so callers clear the list first to avoid duplicates. orEmpty()
     * means a null result adds nothing but still notifies.
     */
    private fun mineDiary() {
        mTalkVm.mineDiary(
            _success = {
                mNotesList.addAll(it.orEmpty())

                mNotesAdapter.notifyDataSetChanged()
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or other results leave the current list untouched.
        if (requestCode == 70 && resultCode == Activity.RESULT_OK){
            // Clearing first makes old rows disappear while the request runs, and stops the append
            // from duplicating them.
            if (mNotesList.isNotEmpty()){
                mNotesList.clear()
                mNotesAdapter.notifyDataSetChanged()
            }

            mineDiary()
        }
    }

    /**
     * The bus handler for "finishNoteDetail" runs the same clear-and-reload as a result from code
     * 70.
     */
    @BusUtils.Bus(tag = "finishNoteDetail")
    fun finishNoteDetail() {
        if (mNotesList.isNotEmpty()){
            mNotesList.clear()
            mNotesAdapter.notifyDataSetChanged()
        }

        mineDiary()
    }

    /**
     * The bus handler for "updateDiary" does the same clear-and-reload.
     */
    @BusUtils.Bus(tag = "updateDiary")
    fun updateDiary() {
        if (mNotesList.isNotEmpty()){
            mNotesList.clear()
            mNotesAdapter.notifyDataSetChanged()
        }

        mineDiary()
    }
}
