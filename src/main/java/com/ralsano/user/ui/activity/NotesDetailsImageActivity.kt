/*
 * Shows one user's before- or after-surgery images for a note class in a list, and opens a
 * zoomable preview when an image is tapped. The routed extras isBefore, IUID and clas pick the
 * title and the query sent to DiaryViewModel. The query callback fills the shared path list that
 * the adapter displays. The tap handler turns those paths into full PhotoInfo URLs and starts the
 * preview.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.adapter.NoteDetailsImageAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.NoteDetailsImgDto
import com.ralsano.user.model.PhotoInfo
import com.ralsano.user.other.PhotoImageLoader
import com.ralsano.user.viewmodel.DiaryViewModel
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader

import kotlin.jvm.JvmField

@Route(path = "/app/NotesDetailsImageActivity")
class NotesDetailsImageActivity : BaseActivity(R.layout.activity_notesdetailsimage) {
    /**
     * Built in initAdapter over noteDetailsImageList; the load callback adds paths to that list
     * and then calls notifyDataSetChanged to refresh it.
     */
    private lateinit var noteDetailsImageAdapter: NoteDetailsImageAdapter
    /**
     * Lazy, so the ViewModel is first fetched from the provider when DiaryIndexIMGByUser runs.
     */
    private val mDiaryVm: DiaryViewModel by lazy {
        ViewModelProviders.of(this).get(DiaryViewModel::class.java)
    }

    /**
     * The value 1 selects the before-surgery title and any other value the after-surgery one; it
     * is also sent to the query as text, so 1 becomes "1".
     */
    @Autowired(name = "isBefore")
    @JvmField
    var isBefore = 1

    /**
     * Passed unchanged as the first query argument; stays empty when the extra is absent.
     */
    @Autowired(name = "IUID")
    @JvmField
    var IUID: String = ""


    @Autowired(name = "clas")
    @JvmField
    var mclas: String = ""


    /**
     * Holds relative image paths from the first record; ApiServices.baseUrl is prefixed only when
     * the preview list is built.
     */
    private var noteDetailsImageList: ArrayList<String> = ArrayList()
    /**
     * Preview entries, in the same order as noteDetailsImageList.
     */
    private var InfoList: ArrayList<PhotoInfo> = ArrayList()
    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        when (isBefore) {
            1 ->
                findViewById<TextView>(R.id.tv_status_title).text =
                    resources.getString(R.string.before_surgery_image)
            else ->
                findViewById<TextView>(R.id.tv_status_title).text =
                    resources.getString(R.string.after_surgery_image)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Sets the image loader for the preview library before any tap can open a preview.
        ZoomMediaLoader.getInstance().init(PhotoImageLoader())
        initAdapter()
        DiaryIndexIMGByUser()

    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initAdapter() {
        noteDetailsImageAdapter =
            NoteDetailsImageAdapter(R.layout.item_notes_detail_img, noteDetailsImageList)
        findViewById<RecyclerView>(R.id.rv_notesdeteailsimg_list).adapter = noteDetailsImageAdapter

        noteDetailsImageAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Build the preview list once, from the loaded image paths
                if (InfoList.size == 0) {
                    noteDetailsImageList.forEach {
                        var info = PhotoInfo()
                        // This is plain concatenation, so the separating slash must come from
                        // baseUrl or the path.
                        info.url = ApiServices.baseUrl + it
                        InfoList.add(info)
                    }
                }
                start(position)
            }
        })

    }

    /**
     * Opens the preview on the tapped image with a number indicator, and with drag and single
     * fling turned off.
     */
    private fun start(position: Int) {
        GPreviewBuilder.from(this)
            .setData(InfoList)
            .setCurrentIndex(position)
            .setSingleFling(false)
            .setDrag(false)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .start()
    }

    private fun DiaryIndexIMGByUser() {
        mDiaryVm.DiaryIndexIMGByUser(
            IUID,
            mclas, isBefore.toString(), {
                // The response is turned back into JSON text and parsed as an array of
                // NoteDetailsImgDto records.
                var imageRecords = JSON.parseArray(
                    it.toJSONString(),
                    NoteDetailsImgDto::class.java
                )
                // Only the first record is used: its time is shown and its image paths are
                // appended. A null or empty result leaves the list and the time label unchanged.
                if (imageRecords != null && imageRecords.size > 0) {
                    findViewById<TextView>(R.id.tv_notesimage_time).text = imageRecords[0].time
                    noteDetailsImageList.addAll(imageRecords[0].imgs)
                    noteDetailsImageAdapter.notifyDataSetChanged()
                }
            })

    }

}
