/*
 * Collects a new diary entry (title, category, text, one to eight uploaded images, and an optional
 * hospital, doctor, project and product) and posts it through TalkViewModel.addDiary, finishing
 * with RESULT_OK inside that call's callback. Images live in mImageList, where uploaded entries
 * (type true) sit in front of one trailing add-placeholder (type false) that is dropped once eight
 * images are present. Picking or editing an image runs selectAvatar, then onActivityResult, then
 * fileName, which uploads the file and writes the returned URL into the list. Hospital, doctor and
 * first-level project lists are fetched on the first tap and cached once non-empty. Each selected
 * id is a lateinit field, and only the initialized ones are copied into the AddNotes payload.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.flyco.dialog.widget.NormalListDialog
import com.ralsano.user.R
import com.ralsano.user.adapter.ImagesAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.AddNotes
import com.ralsano.user.model.InterrogationImage
import com.ralsano.user.model.NotesDoctor
import com.ralsano.user.model.NotesHospial
import com.ralsano.user.model.NotesImage
import com.ralsano.user.model.Project
import com.ralsano.user.model.ProjectDetail
import com.ralsano.user.model.ProjectTitle
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.other.OnProjectClickListener
import com.ralsano.user.util.Util
import com.ralsano.user.view.ProjectDialog
import com.ralsano.user.viewmodel.AskViewModel
import com.ralsano.user.viewmodel.IndexViewModel
import com.ralsano.user.viewmodel.TalkViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_addnotes.*

/**
 * @ClassName AddNotesActivity
 * @Description 添加日记
 */
@Route(path = "/app/AddNotesActivity")
class AddNotesActivity : BaseActivity(R.layout.activity_addnotes), View.OnClickListener {
    // Each view model is created on first use and scoped to this activity: mAskVm uploads images,
    // mIndexVm loads hospitals, doctors and projects, and mTalkVm posts the entry.
    private val mAskVm: AskViewModel by lazy { ViewModelProviders.of(this).get(AskViewModel::class.java) }
    private val mIndexVm: IndexViewModel by lazy { ViewModelProviders.of(this).get(IndexViewModel::class.java) }
    private val mTalkVm: TalkViewModel by lazy { ViewModelProviders.of(this).get(TalkViewModel::class.java) }

    // Backs the image grid: uploaded images first, then at most one placeholder whose url holds
    // the ic_add drawable id as text. An add or a delete never leaves more than eight entries.
    private val mImageList = arrayListOf<InterrogationImage>()
    // Set before each picker launch and read in onActivityResult: true inserts the uploaded image,
    // false replaces the url at mEditPosition.
    private var mIsAdd = true
    private lateinit var mImageAdapter: ImagesAdapter
    // Read only when mIsAdd is false; add taps do not update it.
    private var mEditPosition = 0

    //医院
    private lateinit var mHosptialList: ArrayList<NotesHospial>
    // Holds the chosen hospital's value field and stays uninitialized until a hospital is picked,
    // which keeps hospitalid unset on publish.
    private lateinit var mSelectHospialId: String
    //医生
    private lateinit var mDoctorList: ArrayList<NotesDoctor>
    // The chosen doctor's id field; while uninitialized, no doctorid is sent.
    private lateinit var mSelectDoctorId: String

    //诊所项目
    private lateinit var mLeftProjectList: ArrayList<Project>
    // Second-level nodes for the current left-hand project, shared by every ProjectDialog and
    // emptied before each new fetch.
    private lateinit var mRightProjectList: ArrayList<BaseNode>
    // Rebuilt on each showSelectDialog call; findProject2 and rightClick act on the latest
    // instance.
    private lateinit var mDialog: ProjectDialog

    // Set from ProjectDialog's right-hand pick. Clearing the shown project assigns an empty
    // string, and because the field is then still initialized, that value is copied into projectid
    // on publish.
    private lateinit var mSelectProjectId: String
    // Holds the iUID of the product returned by SelectActivity; clearing follows the same rule as
    // mSelectProjectId.
    private lateinit var mSelectGoodsId: String

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.add_note)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initAdapter()
        // Checked means public: the listener shows the public labels and publish maps it to status
        // 0.
        st_addnotes_status.isChecked = true
        // A notebook's update button passes its name, so the entry goes into that notebook.
        et_addnotes_classify.setText(intent.getStringExtra("classify"))
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        rl_addnotes_hospital.setOnClickListener(this)
        tv_addnotes_select_product.setOnClickListener(this)
        tv_addnotes_select2_shop.setOnClickListener(this)
        tv_addnotes_select1.setOnClickListener(this)
        tv_addnotes_select2.setOnClickListener(this)
        rl_addnotes_doctor.setOnClickListener(this)
        tv_addnotes_publish.setOnClickListener(this)

        // Swaps both explanatory labels between the public and private strings on each toggle.
        st_addnotes_status.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tv_addnotes_status1.text = resources.getString(R.string.public_button1)
            } else {
                tv_addnotes_status1.text = resources.getString(R.string.private_button1)
            }
            if (isChecked) {
                tv_addnotes_status2.text = resources.getString(R.string.public_button2)
            } else {
                tv_addnotes_status2.text = resources.getString(R.string.private_button2)
            }
        }
    }

    override fun onClick(v: View) {
        // A tap is handled only when Util.isFastClick() returns true; otherwise it is dropped.
        if (!Util.isFastClick()) {
            return
        }
        when (v.id) {
            //医院
            R.id.rl_addnotes_hospital -> {
                // The list is created empty before the fetch; a tap while it is still empty (the
                // fetch failed or has not returned) fetches again.
                if (this::mHosptialList.isInitialized && mHosptialList.isNotEmpty()) {
                    showListDialog(mHosptialList)
                } else {
                    mHosptialList = arrayListOf()
                    hosptialAll()
                }
            }
            //医生
            R.id.rl_addnotes_doctor -> {
                // Same fetch-until-filled caching as the hospital list, with the dialog in doctor
                // mode.
                if (this::mDoctorList.isInitialized && mDoctorList.isNotEmpty()) {
                    showListDialog(mDoctorList, false)
                } else {
                    mDoctorList = arrayListOf()
                    doctorAll()
                }
            }

            R.id.tv_addnotes_select2_shop -> {
                // Hides the chosen product and blanks its id.
                tv_addnotes_select2_shop.visibility = View.GONE
                mSelectGoodsId = ""
            }

            R.id.tv_addnotes_select_product -> {
                // Hides the chosen project and blanks its id.
                tv_addnotes_select_product.visibility = View.GONE
                mSelectProjectId = ""
            }
            R.id.tv_addnotes_select1 -> {
                // Same caching as the hospital list: the first-level projects are fetched until a
                // fetch has filled the list.
                if (this::mLeftProjectList.isInitialized && mLeftProjectList.isNotEmpty()) {
                    showSelectDialog(mLeftProjectList)
                } else {
                    mLeftProjectList = arrayListOf()
                    findProject1()
                }
            }
            R.id.tv_addnotes_select2 -> {
                // Request code 80 is matched in onActivityResult, which reads the picked product
                // from the goods extra.
                ARouter.getInstance().build("/app/SelectActivity").navigation(this, 80)
            }
            R.id.iv_statusbar_left -> {
                finish()
            }
            R.id.tv_addnotes_publish -> {
                // Validation stops at the first failing check with a toast, in this order: title,
                // category, content, then images.
                val title = et_addnotes_title.text.toString()
                if (title.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_title))
                    return
                }
                val classify = et_addnotes_classify.text.toString()
                if (classify.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.input_classify))
                    return
                }
                val content = et_addnotes_content.text.toString()
                if (content.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.today_change))
                    return
                }

                // A size of one means only the placeholder is left, so no image has been uploaded.
                // With one image the list is [image, placeholder], size 2.
                if (mImageList.size == 1) {
                    ToastUtils.showShort("请选择上传图片")
                    return
                }
                // Public maps to 0 and private to 1.
                val status = if (st_addnotes_status.isChecked) 0 else 1
                val addNotes = AddNotes(title, classify, content, null, null, null,
                        null, 0, status)

                // Each optional id is copied only if it was ever assigned; otherwise the field
                // keeps the null given to the constructor.
                if (this::mSelectHospialId.isInitialized) {
                    addNotes.hospitalid = mSelectHospialId
                }
                if (this::mSelectProjectId.isInitialized) {
                    addNotes.projectid = mSelectProjectId
                }
                if (this::mSelectGoodsId.isInitialized) {
                    addNotes.productid = mSelectGoodsId
                }
                if (this::mSelectDoctorId.isInitialized) {
                    addNotes.doctorid = mSelectDoctorId
                }

                // Only uploaded images (type true) are sent, each with its index in mImageList as
                // position. Uploads precede the placeholder, so positions run 0 to n-1; for
                // example, three images give 0, 1, 2.
                val imgList = arrayListOf<NotesImage>()
                for (interrogationImage in mImageList) {
                    if (interrogationImage.type) {
                        val position = mImageList.indexOf(interrogationImage)
                        imgList.add(NotesImage(position, interrogationImage.url))
                    }
                }
                // The entry and its images go out as two separate JSON strings.
                val param = JSON.toJSONString(addNotes)
                val imgs = JSON.toJSONString(imgList)
                addDiary(param, imgs)
            }
        }
    }

    //创建适配器
    private fun initAdapter() {
        // Seeds the grid with the add placeholder: type false, with the drawable's resource id
        // turned into text in place of a URL.
        mImageList.add(InterrogationImage(false, R.drawable.ic_add.toString()))
        mImageAdapter = ImagesAdapter(R.layout.item_interrogation_image, mImageList)
        // Taps on the delete icon arrive through the child-click listener below, not the item
        // listener.
        mImageAdapter.addChildClickViewIds(R.id.iv_item_interrogation_delete)
        rv_addnotes_image.adapter = mImageAdapter
        (rv_addnotes_image.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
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
            if (mImageList.size < 8) {
                if (mImageList[mImageList.size - 1].type) {
                    mImageList.add(InterrogationImage(false, R.drawable.ic_add.toString()))
                }
            }
            // A full refresh, since every entry after the removed one shifts position.
            mImageAdapter.notifyDataSetChanged()
        }
    }

    //显示项目
    private fun showSelectDialog(leftProjectList: ArrayList<Project>) {
        // A new dialog is made on every call and filled with the cached first-level projects.
        mDialog = ProjectDialog(this)
        mDialog.setLeftData(leftProjectList)
        mDialog.setOnProjectClickListener(object : OnProjectClickListener {
            override fun leftClick(leftId: String) {
                // Creates the shared right-hand list on first use and empties it, so nodes from
                // the previous left choice are gone before the new ones load.
                if (!this@AddNotesActivity::mRightProjectList.isInitialized) {
                    mRightProjectList = arrayListOf()
                }
                if (mRightProjectList.isNotEmpty()) {
                    mRightProjectList.clear()
                }
                findProject2(leftId)
            }

            override fun rightClick(rightName: String, rightId: String) {
                // Shows the picked project name in the removable label and keeps its id for
                // publish.
                tv_addnotes_select_product.visibility = View.VISIBLE
                tv_addnotes_select_product.text = rightName
                mSelectProjectId = rightId
                mDialog.dismiss()

            }
        })
        mDialog.show()
    }

    //选择图片
    private fun selectAvatar() {
        // Opens a single-pick gallery with camera, a square crop that can be freely resized, and
        // compression. onActivityResult uploads the compressPath of the one result returned under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .glideOverride(180, 180)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropGrid(true)
                .openClickSound(false)
                .minimumCompressSize(100)
                .synOrAsy(false)
                .isDragFrame(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    // When isHospital is true, data must hold NotesHospial, otherwise NotesDoctor; any other element
    // type makes the cast throw.
    private fun showListDialog(data: List<Any>, isHospital: Boolean = true) {
        // Names are built in data's order, so a clicked position indexes straight back into data.
        val items = arrayOfNulls<String>(data.size)
        for (i in data.indices) {
            if (isHospital) {
                items[i] = (data[i] as NotesHospial).name
            } else {
                items[i] = (data[i] as NotesDoctor).name
            }
        }
        val dialog = NormalListDialog(this, items)
        dialog.title("请选择")
                .titleBgColor(ColorUtils.getColor(R.color.colorPrimary)).show()
        dialog.setOnOperItemClickL { _, _, position, _ ->
            if (isHospital) {
                val hospital = data[position] as NotesHospial
                mSelectHospialId = hospital.value
                tv_addnotes_hospital.text = hospital.name
            } else {
                val doctor = data[position] as NotesDoctor
                mSelectDoctorId = doctor.id
                tv_addnotes_doctor.text = doctor.name
            }
            dialog.dismiss()
        }
    }

    //拉取全部医院
    private fun hosptialAll() {
        // The callback replaces the empty list with a copy of the result and opens the dialog at
        // once. An empty result leaves the list empty, so the next tap fetches again.
        mIndexVm.hosptialAll {
            mHosptialList = ArrayList(it)
            showListDialog(mHosptialList)
        }
    }

    //拉取医生
    private fun doctorAll() {
        // Same flow as hosptialAll, for doctors.
        mIndexVm.doctorAll {
            mDoctorList = ArrayList(it)
            showListDialog(mDoctorList, false)
        }
    }

    private fun findProject1() {
        // Caches a copy of the first-level projects and opens the two-level project dialog with
        // them.
        mIndexVm.findProject1 {
            mLeftProjectList = ArrayList(it)
            showSelectDialog(mLeftProjectList)
        }
    }

    private fun findProject2(theClass: String) {
        mIndexVm.findProject2(theClass) {
            // Each item is turned back into text and parsed as a JSON object: the_class and IUID
            // become a ProjectTitle, and the childs array becomes its ProjectDetail child nodes.
            // The accumulated list is then handed to the current dialog.
            for (item in it) {
                val json = JSON.parseObject(item.toString())
                val node = ProjectTitle(json.getString("the_class"), json.getString("IUID"))
                val second = JSON.parseArray(json.getString("childs"), ProjectDetail::class.java)
                node.setChildNode(second)
                mRightProjectList.add(node)
            }
            mDialog.setRightData(mRightProjectList)
        }
    }

    //上传图片
    private fun fileName(path: String, isAdd: Boolean, position: Int) {
        // Uploads the file and receives its URL; a null URL makes the !! below throw.
        mAskVm.fileName(path) {
            if (isAdd) {
                // New images go to the front so the placeholder stays last. If this makes nine
                // entries, the ninth (the placeholder) is dropped: seven images plus the
                // placeholder plus one upload gives nine, and removing index 8 leaves eight
                // images.
                mImageList.add(0, InterrogationImage(true, it!!))
                if (mImageList.size == 9) {
                    mImageList.removeAt(8)
                }
                mImageAdapter.notifyDataSetChanged()
            } else {
                // Editing keeps the entry and only swaps its URL, so a single-item refresh is
                // enough.
                val image = mImageList[position]
                image.url = it!!
                mImageAdapter.notifyItemChanged(position)
            }
        }
    }

    private fun addDiary(param: String, imgs: String) {
        LogUtils.d("param : $param   ====  imgs : $imgs")
        // Setting RESULT_OK and closing happen only inside addDiary's callback.
        mTalkVm.addDiary(param, imgs) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Image results are used only with RESULT_OK. The first selection's compressed file is
        // uploaded with the add or edit mode saved before the picker opened.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                val media = selectList[0]
                val path = media.compressPath
                fileName(path, mIsAdd, mEditPosition)
            }
        }
        // This branch checks only that data is present, not the result code. The goods extra is a
        // JSON SearchProduct whose name is shown and whose iUID becomes the product id.
        if (requestCode == 80 && data != null) {
            val product = JSON.parseObject(data.getStringExtra("goods"), SearchProduct::class.java)
            tv_addnotes_select2_shop.visibility = View.VISIBLE
            tv_addnotes_select2_shop.text = product.name
            mSelectGoodsId = product.iUID
        }
    }
}
