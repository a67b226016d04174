/*
 * Collects a consultation request (chosen patient, symptom text, a toggle flag and up to eight
 * uploaded pictures) and submits it through AskViewModel.addAskHead. Boolean extras injected by
 * ARouter pick one of three layouts: a doctor header with a next button, a prescription step with
 * its own bottom bar, or a default step whose price comes from registeredAmount. Patients load
 * from MineViewModel into mAskerList, where one row is marked selected and its id is kept in
 * mSelectAskerId; every submit button stops with a toast until that id is set. Pictures picked
 * with PictureSelector come back in onActivityResult, are uploaded by fileName and stored as URLs
 * in mImageList, and the server reply leads either to payment or to the chat screen.
 */
package com.ralsano.user.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.adapter.ImagesAdapter
import com.ralsano.user.adapter.InterrogationAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Asker
import com.ralsano.user.model.Interrogation
import com.ralsano.user.model.InterrogationImage
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.AskViewModel
import com.ralsano.user.viewmodel.DoctorViewModel
import com.ralsano.user.viewmodel.MineViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

/**
 * Reachable through ARouter at this path, with ARouterPath.NEED_LOGIN_EXTRA as the route extras.
 */
@Route(path = "/app/InterrogationActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class InterrogationActivity : BaseActivity(R.layout.activity_interrogation), View.OnClickListener {

    /**
     * Each view model is created lazily on first use and scoped to this activity.
     */
    private val mDoctorVm by lazy { ViewModelProviders.of(this)[DoctorViewModel::class.java] }
    private val mMineVm by lazy { ViewModelProviders.of(this)[MineViewModel::class.java] }
    private val mAskVm by lazy { ViewModelProviders.of(this)[AskViewModel::class.java] }

    private lateinit var mAdapter: InterrogationAdapter

    /**
     * Index of the picture tile being replaced; only read when mIsAdd is false.
     */
    private var mEditPosition = 0

    @Autowired(name = "isDoctor")
    @JvmField
    var mIsDoctor = false

    @Autowired(name = "isIMRequest")
    @JvmField
    var mIsIMRequest = false

    @Autowired(name = "isPrescription")
    @JvmField
    var mIsPrescription = false

    /**
     * Price sent as both doctorMoney and allMoney; set by getDoctor or registeredAmount, and it
     * stays 0.00 in prescription mode, which calls neither.
     */
    private var mMoney = 0.00

    /**
     * Index in mAskerList of the row whose isSelect is true; starts at the first row.
     */
    private var mSelectPosition = 0

    @Autowired(name = "PatientId")
    @JvmField
    var mPatientId = ""

    @Autowired(name = "iuid")
    @JvmField
    var mIuid = ""

    /**
     * Doctor IUID from getDoctor's reply; empty until that reply arrives.
     */
    private var mDoctorId = ""

    private val mAskerList: ArrayList<Asker> =
        ArrayList()

    private var mSelectAskerId = ""

    /**
     * Uploaded pictures (type true) come first, followed by one add tile (type false) while there
     * are fewer than eight pictures, so the list never exceeds eight entries.
     */
    private val mImageList: ArrayList<InterrogationImage> =
        ArrayList()

    /**
     * Whether the next picked picture is inserted as new (true) or replaces the tile at
     * mEditPosition (false).
     */
    private var mIsAdd = true

    private lateinit var mImageAdapter: ImagesAdapter

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        // Prescription mode swaps the title and the picture hint text.
        if (mIsPrescription) {
            findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.prescription_title)
            findViewById<TextView>(R.id.images_tips).text = resources.getString(R.string.upload_eight_atleast)
        } else {
            findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.interrogation_title)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        initAdapter()
        initImagesAdapter()

        // The doctor/IM check comes first, so it wins when the prescription flag is also set.
        if (mIsDoctor || mIsIMRequest) {
            findViewById<ViewStub>(R.id.vs_interrogation_doctor).inflate()
            findViewById<ViewStub>(R.id.vs_interrogation_next).inflate()
            getDoctor(mIuid)
        } else if (mIsPrescription) {
            // layoutResource must be set before inflate() to replace the stub's default layout;
            // the default branch inflates the same stubs unchanged.
            findViewById<ViewStub>(R.id.vs_interrogation_step).apply {
                layoutResource = R.layout.layout_prescription_step
            }
            findViewById<ViewStub>(R.id.vs_interrogation_step).inflate()
            findViewById<ViewStub>(R.id.vs_interrogation_bottom).apply {
                layoutResource = R.layout.layout_prescription_bottom
            }
            findViewById<ViewStub>(R.id.vs_interrogation_bottom).inflate()
        } else {
            findViewById<ViewStub>(R.id.vs_interrogation_step).inflate()
            findViewById<ViewStub>(R.id.vs_interrogation_bottom).inflate()
            // Called with an empty id; the callback fills mMoney and the amount label.
            registeredAmount("")
        }
        // The patient list is loaded in every mode.
        myPatient()
    }

    /**
     * Views inside ViewStubs exist only if initData inflated them, so the safe calls skip
     * listeners for absent views.
     */
    override fun initEvent() {

        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_interrogation_change)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_interrogation_right)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_interrogation_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_interrogation_select).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_interrogation_select).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_interrogation_next)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_prescription_bottom)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        // Any click is ignored while Util.isFastClick() returns false.
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            // Request code 40 is matched in onActivityResult to reload the patient list.
            R.id.tv_interrogation_add -> ARouter.getInstance().build("/app/AskerInfoActivity")
                .navigation(this, 40)
            R.id.tv_interrogation_change -> if (ActivityUtils.isActivityExistsInStack(
                    ExpertActivity::class.java
                )
            ) finish() else ARouter.getInstance().build("/app/ExpertActivity").navigation().apply {
                finish()
            }

            R.id.tv_interrogation_next -> {

                if (mSelectAskerId.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.add_asker))
                    return
                }

                val illnessDescribe =
                    findViewById<EditText>(R.id.et_interrogation_input).text.toString()

                val interrogation = Interrogation().apply {
                    patientid = mSelectAskerId
                    // If getDoctor has not yet answered in doctor mode, the injected iuid is used
                    // as the doctor id.
                    doctorid = if (mDoctorId == "" && mIsDoctor) mIuid else mDoctorId
                    illNote = illnessDescribe
                    doctorMoney = mMoney
                    allMoney = mMoney
                    // The flag mirrors the selected state toggled by the
                    // iv/tv_interrogation_select handler.
                    pregnantFlag = if (findViewById<AppCompatImageView>(R.id.iv_interrogation_select).isSelected) 1 else 0
                }


                val imageList = ArrayList<String>()
                // A list of size one holds only the add tile; filtering on type keeps that tile's
                // resource-id string out of the uploaded URLs.
                if (mImageList.size > 1) {
                    mImageList.forEach {
                        if (it.type) {
                            imageList.add(it.url)
                        }
                    }
                }

                // This path sends type 1, while the tv_interrogation_right path sends type 0 and
                // no doctor id.
                addAskHead(imageList, interrogation, 1)
            }
            R.id.tv_interrogation_right -> {
                if (mSelectAskerId.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.add_asker))
                    return
                }
                val illnessDescribe =
                    findViewById<EditText>(R.id.et_interrogation_input).text.toString()
                val interrogation = Interrogation().apply {
                    patientid = mSelectAskerId
                    illNote = illnessDescribe
                    doctorMoney = mMoney
                    allMoney = mMoney
                    pregnantFlag = if (findViewById<AppCompatImageView>(R.id.iv_interrogation_select).isSelected) 1 else 0
                }
                val imageList = ArrayList<String>()
                if (mImageList.size > 1) {
                    mImageList.forEach {
                        if (it.type) {
                            imageList.add(it.url)
                        }
                    }
                }

                addAskHead(imageList, interrogation, 0)
            }

            R.id.iv_interrogation_select, R.id.tv_interrogation_select -> {
                // Tapping either the icon or its label flips the same selected state.
                findViewById<AppCompatImageView>(R.id.iv_interrogation_select).isSelected =
                    !findViewById<AppCompatImageView>(R.id.iv_interrogation_select).isSelected
            }
            R.id.tv_prescription_bottom -> {
                if (mSelectAskerId.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.add_asker))
                    return
                }

                val imageList = ArrayList<String>()
                // Unlike the other submit paths, this one requires at least one picture and a
                // non-empty description.
                if (mImageList.size > 1) {
                    mImageList.forEach {
                        if (it.type) {
                            imageList.add(it.url)
                        }
                    }
                } else {
                    ToastUtils.showShort(resources.getString(R.string.add_picture))
                    return
                }

                val illnessDescribe =
                    findViewById<EditText>(R.id.et_interrogation_input).text.toString()

                if (illnessDescribe.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.describe_illness))
                    return
                }

                val interrogation = Interrogation().apply {
                    patientid = mSelectAskerId
                    // Uses a fixed doctor id instead of mDoctorId, and sets no money fields.
                    doctorid = "100001"
                    illNote = illnessDescribe
                    pregnantFlag = if (findViewById<AppCompatImageView>(R.id.iv_interrogation_select).isSelected) 1 else 0
                }
                addAskHead(imageList, interrogation, 1, "buy_drug")
            }
        }
    }

    private fun initAdapter() {
        // The adapter holds mAskerList itself, so later changes to the list only need a notify
        // call.
        mAdapter = InterrogationAdapter(R.layout.item_interrogation_asker, mAskerList)
        findViewById<RecyclerView>(R.id.rv_interrogation_list).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if (position != mSelectPosition) {
                val asker = mAskerList[position]
                mSelectAskerId = asker.iUID
                asker.isSelect = true
                mAskerList[mSelectPosition].isSelect = false
                mAdapter.notifyItemChanged(position)
                mAdapter.notifyItemChanged(mSelectPosition)
                mSelectPosition = position
            }
        }
    }

    private fun initImagesAdapter() {
        // The add tile stores the drawable resource id as its url string and has type false.
        mImageList.add(
            InterrogationImage(
                false,
                R.drawable.ic_add.toString()
            )
        )

        mImageAdapter =
            ImagesAdapter(R.layout.item_interrogation_image, mImageList).apply {
                // Registers the delete icon so its taps reach the child-click listener instead of
                // the item listener.
                addChildClickViewIds(R.id.iv_item_interrogation_delete)
            }

        findViewById<RecyclerView>(R.id.rv_interrogation_images).apply {
            adapter = mImageAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        mImageAdapter.setOnItemClickListener { _, _, position ->
            if (mImageList.size == 8) {
                if (position < 7) {
                    mEditPosition = position
                    mIsAdd = false
                    selectAvatar()
                } else {
                    if (mImageList[7].type) {

                        mEditPosition = position
                        mIsAdd = false
                        selectAvatar()
                    } else {
                        mIsAdd = true
                        selectAvatar()
                    }
                }
            } else {
                // With fewer than eight entries the last one is always the add tile, so it adds
                // and every other position edits.
                if (position == mImageList.size - 1) {
                    mIsAdd = true
                    selectAvatar()
                } else {
                    mEditPosition = position
                    mIsAdd = false
                    selectAvatar()
                }
            }
        }

        mImageAdapter.setOnItemChildClickListener { _, _, position ->
            mImageList.removeAt(position)
            // Puts the add tile back only when none is left. Example: deleting one of eight
            // pictures leaves seven pictures, so the tile is appended to make eight entries; if a
            // tile is already last, nothing is added.
            if (mImageList.size < 8 && mImageList[mImageList.size - 1].type) {
                mImageList.add(
                    InterrogationImage(
                        false,
                        R.drawable.ic_add.toString()
                    )
                )
            }
            mImageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens a single-image picker with the camera enabled and compression on; the choice returns
     * to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private fun selectAvatar() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(1) // 最大图片选择数量
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4) // 每行显示个数
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true) // 是否可预览图片
            .previewVideo(false) // 是否可预览视频
            .enablePreviewAudio(false) //是否可播放音频
            .isCamera(true) // 是否显示拍照按钮
            .imageFormat(PictureMimeType.PNG)
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f) // glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(false) // 是否裁剪
            .compress(true) // 是否压缩
            .glideOverride(180, 180)
            .withAspectRatio(1, 1) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true) // 是否显示uCrop工具栏，默认不显示
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .circleDimmedLayer(false) // 是否圆形裁剪
            .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false) // 是否开启点击声音
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .synOrAsy(false) //同步true或异步false 压缩 默认同步
            .isDragFrame(false) // 是否可拖动裁剪框(固定)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun getDoctor(iuid: String) {
        mDoctorVm.getDoctor(iuid) {
            // Fills the doctor header from the reply's JSON keys; these views exist only when the
            // doctor stub was inflated.
            Glide.with(this).load(Util.getImageUrl(it.getString("the_img")))
                .into(findViewById<ImageView>(R.id.iv_interrogation_image))
            findViewById<TextView>(R.id.tv_interrogation_name).text = it.getString("name")
            findViewById<TextView>(R.id.tv_interrogation_level).text = it.getString("the_level")
            findViewById<TextView>(R.id.tv_interrogation_hospital).text = it.getString("hospital")
            // A missing fact_price gives 0.00 instead of reading it as a double.
            mMoney = if (it.getString("fact_price") == null) 0.00 else it.getDouble("fact_price")
            mDoctorId = it.getString("IUID")
        }
    }

    private fun registeredAmount(iuid: String) {
        mDoctorVm.registeredAmount(iuid) {
            // A null amount falls back to 6.00, which the label then shows formatted.
            mMoney = it?.toDouble() ?: 6.00
            findViewById<TextView>(R.id.tv_interrogation_left).text =
                Html.fromHtml("<font color='#333333'>实付款 :  </font><font color='#ff0000'>¥ ${Util.getFormartPrice(mMoney)}</font>")
        }
    }

    /**
     * Appends to mAskerList, so callers that reload must clear it first, as onActivityResult does.
     */
    private fun myPatient() {
        mMineVm.myPatient {
            mAskerList.addAll(it)
            if (mAskerList.isNotEmpty()) {
                if (mIsIMRequest) {
                    // In IM mode, the row whose iUID equals the injected PatientId is preselected;
                    // with no match, mSelectPosition keeps its previous value.
                    mAskerList.forEachIndexed { index, asker ->
                        if (asker.iUID == mPatientId) {
                            mSelectPosition = index
                        }
                    }
                }
                mAskerList[mSelectPosition].isSelect = true
                mSelectAskerId = mAskerList[mSelectPosition].iUID
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * isAdd and editPosition are passed in at pick time, so the upload callback writes to the tile
     * chosen then, whatever the fields hold later.
     */
    private fun fileName(path: String, isAdd: Boolean, editPosition: Int) {
        mAskVm.fileName(path) {
            if (isAdd) {
                mImageList.add(0, InterrogationImage(true, it!!))
                // An insert at index 0 can make nine entries only when the add tile was present.
                // Example: seven pictures plus the tile become eight pictures plus the tile, and
                // the tile at index 8 is dropped.
                if (mImageList.size == 9) mImageList.removeAt(8)
                mImageAdapter.notifyDataSetChanged()
            } else {
                // Replacing in place keeps the picture order and the add tile untouched.
                mImageList[editPosition].url = it!!
                mImageAdapter.notifyItemChanged(editPosition)
            }
        }
    }

    private fun addAskHead(
        urlList: ArrayList<String>,
        data: Interrogation,
        type: Int = 0,
        treatmentType: String? = null
    ) {
        // The Interrogation object is serialized to a JSON string with fastjson before it is
        // passed on.
        mAskVm.addAskHead(urlList, JSON.toJSONString(data), type, treatmentType) {
            // A reply without a chat object goes to payment with the returned IUID; otherwise the
            // chat screen opens with the session fields from chat.
            if (it.getJSONObject("chat") == null) {
                // 支付问诊
                ARouter.getInstance().build("/app/PayInquiryActivity")
                    .withString("id", it.getString("IUID")).withString("type", "ask").navigation()
                finish()
            } else {
                // In IM mode, IMfinish is posted on BusUtils before this screen finishes.
                if (mIsIMRequest) {
                    BusUtils.post("IMfinish")
                    finish()
                }
                if (mIsPrescription) {
                    finish()
                }
                // The chat title uses the doctor header's name when that view exists, and falls
                // back to chat.user_name otherwise.
                ARouter.getInstance().build("/app/IMActivity")
                    .withString(
                        "toUserName", if (findViewById<TextView>(R.id.tv_interrogation_name) == null)
                            it.getJSONObject("chat").getString("user_name") else
                            findViewById<TextView>(R.id.tv_interrogation_name).text.toString()
                    )
                    .withString("toUserId", it.getJSONObject("chat").getString("touserid"))
                    .withString("patientId", it.getJSONObject("chat").getString("patientid"))
                    .withString("askId", it.getJSONObject("chat").getString("IUID"))
                    .withString("session_id", it.getJSONObject("chat").getString("session_id"))
                    .navigation()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 40) {
                // Clears and redraws the list before refetching, since myPatient appends.
                if (mAskerList.isNotEmpty()) {
                    mAskerList.clear()
                    mAdapter.notifyDataSetChanged()
                }
                myPatient()
            } else {
                // Any other OK result is treated as the picture picker's result; only its first
                // item is used, through compressPath because compression is on.
                val mSelectList = PictureSelector.obtainMultipleResult(data)
                fileName(mSelectList[0].compressPath, mIsAdd, mEditPosition)
            }

        }
    }
}
