/*
 * Binds each Diary entry to a row with its title, subtitle, click, like and comment counts, and
 * its creation date formatted as yyyy-MM-dd. Each row holds an inner RecyclerView fed by a
 * NoteDetailsItemImageAdapter built over that entry's images. Tapping an image routes through
 * ARouter, passing the entry's IUID.
 */
package com.ralsano.user.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.model.Diary
import com.ralsano.user.model.Img
import com.ralsano.user.util.Util

class NoteDetailsAdapter (layoutResId: Int, data: ArrayList<Diary>) : BaseQuickAdapter<Diary, BaseViewHolder>(layoutResId,data) {

    /**
     * These fields are overwritten on every convert call, so they only ever refer to the most
     * recently bound row.
     */
    private lateinit var vNotesLine: View
    private lateinit var rvNotesList: RecyclerView
    private lateinit var noteDetailsItemImageAdapter: NoteDetailsItemImageAdapter

    override fun convert(helper: BaseViewHolder, item: Diary) {
        vNotesLine = helper.getView(R.id.v_notes_line)
        // Only position 0 hides the divider; with three entries, rows 1 and 2 show it.
        vNotesLine.visibility = if (helper.adapterPosition == 0) View.INVISIBLE else View.VISIBLE
        rvNotesList = helper.getView(R.id.rv_notes_list)
        val data = item.imgs as ArrayList<Img>
        // A new image adapter is built on each bind, so a recycled row never keeps another entry's
        // images.
        noteDetailsItemImageAdapter = NoteDetailsItemImageAdapter(R.layout.item_notes_detail_image, data)
        rvNotesList.adapter = noteDetailsItemImageAdapter

        helper.setText(R.id.tv_notes_title, item.title)
        helper.setText(R.id.tv_notes_title_note, item.titleNote)
        helper.setText(R.id.tv_notes_click_num, item.clickNum.toString() + "")
        helper.setText(R.id.tv_notes_good_num, item.goodNum.toString() + "")
        helper.setText(R.id.tv_notes_comment_num, item.commentNum.toString() + "")
        helper.setText(R.id.tv_createtime, Util.getFormartTime(item.createtime,"yyyy-MM-dd"))
        // The listener captures this row's item, so any tapped image opens the same IUID.
        noteDetailsItemImageAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/app/NotesDetailsConcretelyActivity").withString("IUID",item.IUID).navigation()
        }
    }

}
