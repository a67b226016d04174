/*
 * Edits an existing diary note: it loads the note by mIUID through DiaryViewModel, shows its
 * title, text and images, and submits the edited version. initData calls getDiaryByIUID, whose
 * callback builds mImageList and the adapter. Tapping an image or the trailing add tile records
 * mIsAdd and mEditPosition, then opens PictureSelector. onActivityResult passes the picked file to
 * AskViewModel.fileName, and that callback inserts or replaces an entry using the recorded values.
 * updateDiary turns the form and mImageList into JSON, and on success it posts "updateDiary" on
 * BusUtils and closes.
 */
package com.ralsano.user.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.ImagesAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.Img
import com.ralsano.user.model.InterrogationImage
import com.ralsano.user.model.NoteEditParam
import com.ralsano.user.model.NotesImage
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.viewmodel.AskViewModel
import com.ralsano.user.viewmodel.DiaryViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_notesdetailsedit.*

@Route(path = "/app/NotesDetailsEditActivity")
class NotesDetailsEditActivity : BaseActivity(R.layout.activity_notesdetailsedit) {

    // The name must match the extra key read by the injector. The field stays empty if nothing
    // injects it.
    @Autowired(name = "IUID")
    @JvmField var mIUID = ""

    private val mDiaryVm: DiaryViewModel by lazy { ViewModelProviders.of(this).get(DiaryViewModel::class.java) }
    private val mAskVm: AskViewModel by lazy { ViewModelProviders.of(this).get(AskViewModel::class.java) }

    // Image entries have type true. The add placeholder has type false and sits last, and it is
    // dropped once 8 images are present.
    private val mImageList = arrayListOf<InterrogationImage>()
    // Set by a tap and read after the picker returns. The tap and the result share this state
    // because the picker runs as a separate activity.
    private var mEditPosition = 0
    private var mIsAdd = true
    private lateinit var mImageAdapter: ImagesAdapter

    override fun initTitle() {
        vs_statusbar_left.inflate()
        tv_status_title.text = resources.getString(R.string.notes_detailsconcretely)
    }

    override fun initData(savedInstanceState: Bundle?) {
        getDiaryByIUID()
        st_editnote_status.isChecked = true
    }

    override fun initEvent() {
        iv_statusbar_left.setOnClickListener { finish() }
        st_editnote_status.setOnCheckedChangeListener { _, isChecked ->
            tv_editnote_status1.text = resources.getString(if (isChecked) R.string.public_button1 else R.string.private_button1)
            tv_editnote_status2.text = resources.getString(if (isChecked) R.string.public_button2 else R.string.private_button2)
        }
        tv_notesdetailsedit_submit.setOnClickListener { updateDiary() }
    }

    // Server images, with relative paths already prefixed by ApiServices.baseUrl in
    // getDiaryByIUID.
    var imgs = arrayListOf<Img>()
    private fun initAdapter() {
        mImageList.clear()
        for(i in 0 until imgs.size){
            mImageList.add(InterrogationImage(true, imgs[i].theImg))
        }
        // Trailing "add" placeholder item
        mImageList.add(InterrogationImage(false, R.drawable.ic_add.toString()))
        mImageAdapter = ImagesAdapter(R.layout.item_interrogation_image, mImageList).apply {
            addChildClickViewIds(R.id.iv_item_interrogation_delete)
        }
        rv_notesdetailsedit_image.adapter = mImageAdapter
        (rv_notesdetailsedit_image.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mImageAdapter.setOnItemClickListener { _, _, i ->
            if (mImageList.size == 8) {
                if (i < 7) {
                    mEditPosition = i
                    mIsAdd = false
                    selectAvatar()
                } else if (mImageList[7].type) {
                    mEditPosition = i
                    mIsAdd = false
                    selectAvatar()
                } else {
                    // mEditPosition is left unchanged because the add path in fileName ignores it.
                    mIsAdd = true
                    selectAvatar()
                }
            } else {
                // Below 8 entries, the last entry is the placeholder, so tapping it adds an image.
                if (i == mImageList.size - 1) {
                    mIsAdd = true
                    selectAvatar()
                } else {
                    mEditPosition = i
                    mIsAdd = false
                    selectAvatar()
                }
            }
        }
        // Handles the delete icon. For example, deleting from 8 images leaves 7 with an image
        // last, so a placeholder is appended to give 8 entries. If the placeholder is already
        // last, nothing is added.
        mImageAdapter.setOnItemChildClickListener { _, _, i ->
            mImageList.removeAt(i)
            if (mImageList.size < 8 && mImageList[mImageList.size - 1].type) {
                mImageList.add(InterrogationImage(false, R.drawable.ic_add.toString()))
            }
            // A full refresh is needed because the removal shifts every later position.
            mImageAdapter.notifyDataSetChanged()
        }
    }

    // Opens a single-image picker with a square crop and compression. The result arrives in
    // onActivityResult under CHOOSE_REQUEST.
    private fun selectAvatar() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1) // 最大图片选择数量
                .minSelectNum(1) // 最小选择数量
                .imageSpanCount(4) // 每行显示个数
                .selectionMode(PictureConfig.SINGLE) // 多选 .MULTIPLE or 单选 .SINGLE
                .previewImage(true) // 是否可预览图片
                .previewVideo(false) // 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true) // 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG) // 拍照保存图片格式后缀
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .enableCrop(true) // 是否裁剪 .true or false
                .compress(true) // 是否压缩 .true or false
                .glideOverride(180, 180) // int glide 加载宽高
                .withAspectRatio(1, 1) // int 裁剪比例
                .hideBottomControls(true) // 是否显示uCrop工具栏
                .isGif(false) // 是否显示gif图片 .true or false
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 .true or false
                .circleDimmedLayer(false) // 是否圆形裁剪 .true or false
                .showCropGrid(true) // 是否显示裁剪矩形网格 .true or false
                .openClickSound(false) // 是否开启点击声音 .true or false
                .minimumCompressSize(100) // 小于100kb的图片不压缩
                .synOrAsy(false) // 压缩开启同步 or 异步 .true or false
            .isDragFrame(false) // 是否可拖动裁剪框(固定)
                .loadImageEngine(GlideEngine.createGlideEngine()) // Glide加载
                .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调 onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or unrelated results leave the list unchanged.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val list = PictureSelector.obtainMultipleResult(data)
            // Uses compressPath because compress(true) is set. Only the first selection is used,
            // matching maxSelectNum(1).
            fileName(list[0].compressPath, mIsAdd, mEditPosition)
        }
    }

    private fun fileName(path: String, isAdd: Boolean, editPosition: Int) {
        // The callback's string becomes the entry's url, and the !! throws if it is null.
        mAskVm.fileName(path) {
            if (isAdd) {

                // Inserts before the placeholder. For example, 7 images plus the placeholder
                // becomes 9 entries, and removing index 8 drops the placeholder, leaving 8 images.
                mImageList.add(mImageList.size - 1, InterrogationImage(true, it!!))
                if (mImageList.size == 9) {
                    mImageList.removeAt(8)
                }
                mImageAdapter.notifyDataSetChanged()
            } else {
                // Replaces the url in place at the position captured when the item was tapped.
                mImageList[editPosition].apply {
                    url = it!!
                    mImageAdapter.notifyItemChanged(editPosition)
                }
            }
        }
    }

    private fun getDiaryByIUID() {
        mDiaryVm.DiaryByIUID(mIUID) {
            tv_notesdetailsedit_title.text = it.getString("title")
            et_notesdetailsedit_note.setText(it.getString("the_note"))
            imgs.clear()
            // The "imgs" field is a JSON array string parsed into Img objects.
            imgs.addAll(JSON.parseArray(it.getString("imgs"), Img::class.java))
            for(p in imgs){
                // A relative path such as "a.png" becomes baseUrl + "a.png" so it can be loaded.
                // updateDiary strips the prefix again.
                if(!p.theImg.contains("http")){
                    p.theImg = ApiServices.baseUrl+p.theImg
                }
            }
            // The adapter is created only after the data arrives, so mImageAdapter is
            // uninitialized before this callback runs.
            initAdapter()
        }
    }


    private fun updateDiary() {
        val noteEdit = NoteEditParam(
            mIUID, tv_notesdetailsedit_title.text.toString(),
            et_notesdetailsedit_note.text.toString(),
            if (!st_editnote_status.isChecked) 1 else 0
            )
        val notesImages = arrayListOf<NotesImage>()
        for(item in mImageList){
            // Sends relative paths back. This mutates the shown entries in place.
            if(item.url.contains(ApiServices.baseUrl)){
                item.url = item.url.replace(ApiServices.baseUrl,"")
            }
            // The placeholder is skipped. Each image's index in mImageList is sent as its order.
            if(item.type) notesImages.add(NotesImage(mImageList.indexOf(item), item.url))
        }
        val noteEditParam = JSON.toJSONString(noteEdit)
        val image = JSON.toJSONString(notesImages)
        mDiaryVm.updateDiary(noteEditParam,image) {
            // Only this exact response closes the screen. Any other reply leaves the screen open
            // with no message.
            if (!it.isNullOrEmpty() && it == "修改成功") {
                ToastUtils.showShort("修改成功")
                // Notifies other screens subscribed to "updateDiary" before this one finishes.
                BusUtils.post("updateDiary")
                finish()
            }
        }
    }

}
