/*
 * Edits one kind of medical history, chosen by mType: allergies, family history, medical records
 * or allergic drugs. It builds a checklist from a string array and ticks each title already
 * present in the comma-separated mHistory; any text left over is put back into the free-text
 * input. Tapping a row toggles its flag in mTitleList. Save joins the ticked titles and the input
 * text with commas and returns the result as the "history" extra with RESULT_OK.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralsano.user.R
import com.ralsano.user.adapter.HistoryAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.History

import kotlin.jvm.JvmField

@Route(path = "/app/HistoryActivity")
class HistoryActivity : BaseActivity(R.layout.activity_history) {
    @Autowired(name = "type")
    @JvmField
    var mType: Int = 0
    @Autowired(name = "history")
    @JvmField
    var mHistory: String = ""
    /**
     * Shared by the adapter, the row-click toggle and the save handler, so a toggle is visible at
     * save time without copying.
     */
    private var mTitleList: ArrayList<History> = arrayListOf()

    private lateinit var mHistoryAdapter: HistoryAdapter

    override fun initData(savedInstanceState: Bundle?) {
        var hintId = 0
        var titlesId = 0
        // Types 1 and 2 use different hints but the same family_item title array.
        when (mType) {
            0 -> {
                hintId = R.string.input_allergy
                titlesId = R.array.allergy_item
            }
            1 -> {
                hintId = R.string.input_family
                titlesId = R.array.family_item
            }
            2 -> {
                hintId = R.string.input_medical
                titlesId = R.array.family_item
            }
            3 -> {
                hintId = R.string.input_allergic
                titlesId = R.array.drugs_item
            }
        }
        findViewById<EditText>(R.id.et_history_input).hint = resources.getString(hintId)
        val array = resources.getStringArray(titlesId)
        var j = 0
        // Example: with mHistory "A,B,note", where A and B are array titles, j ends at 2 while the
        // list holds 3 entries, so "note" is restored into the input.
        val list = mHistory.split(",")
        for (i in array) {
            if (list.isNotEmpty() && list.contains(i)) {
                j += 1
                mTitleList.add(History(i, true))
            } else {
                mTitleList.add(History(i, false))
            }
        }
        // Only the last split element is restored, because save appends the input text after all
        // the ticked titles.
        if (list.isNotEmpty() && j < list.size) {
            findViewById<EditText>(R.id.et_history_input).text =
                SpannableStringBuilder(list[list.size - 1])
        }
        initHistoryAdapter()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_history_save).setOnClickListener {
            var getResult = ""
            for (history in mTitleList) {
                if (history.isSelector) {
                    getResult += "${history.title},"
                }
            }
            // Example: ticked A and B with input "x" gives "A,B,x"; with an empty input the
            // trailing comma is cut off, giving "A,B".
            getResult += findViewById<EditText>(R.id.et_history_input).text
            if (getResult.endsWith(",")) {
                getResult = getResult.substring(0, getResult.length - 1)
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("history", getResult))
            finish()
        }
    }

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        // Any type other than 0, 1 or 2 gets the allergic-drugs title.
        findViewById<TextView>(R.id.tv_status_title).text = when (mType) {
            0 -> {
                resources.getString(R.string.allergy_history)
            }
            1 -> {
                resources.getString(R.string.family_history)
            }
            2 -> {
                resources.getString(R.string.medical_records)
            }
            else -> {
                resources.getString(R.string.allergic_drugs)
            }
        }
    }

    private fun initHistoryAdapter() {
        mHistoryAdapter = HistoryAdapter(R.layout.item_history_info, mTitleList)
        (findViewById<RecyclerView>(R.id.rv_histoey_list).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_histoey_list).adapter = mHistoryAdapter
        mHistoryAdapter.setOnItemClickListener { _, _, position ->
            val item = mTitleList[position]
            // The flag is flipped on the shared list item itself, so the adapter and the save
            // handler both see the new state.
            item.isSelector = !item.isSelector
            mHistoryAdapter.notifyItemChanged(position)
        }
    }
}
