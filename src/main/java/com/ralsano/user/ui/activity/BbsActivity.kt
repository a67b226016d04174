/*
 * Hosts the discussion screen for one topic: two BbsFragment pages share the topic id in mIuid and
 * sit in a tabbed pager, and the title bar can share the topic page to WeChat. Tapping send opens
 * a SendDiscussDialog, whose callbacks start an image pick or submit the typed text. A picked
 * image is compressed, turned into a name through TalkViewModel, kept in mBbsImage and shown in
 * the dialog. On submit the text and image tag are URL-encoded into a NewAnswer and posted as
 * JSON. On success the bus gets the current tab index, the image is cleared and the dialog is
 * closed.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.google.gson.Gson
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.NewAnswer
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.other.OnBbsClickListener
import com.ralsano.user.ui.fragment.BbsFragment
import com.ralsano.user.util.Util
import com.ralsano.user.util.WxShareUtils
import com.ralsano.user.view.SendDiscussDialog
import com.ralsano.user.viewmodel.TalkViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_bbs.*

import java.net.URLEncoder

/**
 * ARouter fills mIuid from the "iuid" extra, and every request and share link built here uses it.
 */
@BindEventBus
@Route(path = "/app/BbsActivity")
class BbsActivity : BaseActivity(R.layout.activity_bbs), View.OnClickListener {

    //打开此界面的带过来的参数，话题ID
    @Autowired(name = "iuid")
    @JvmField
    var mIuid: String = ""

    /**
     * The view model is created on first use and scoped to this activity, so the image name and
     * the post calls go through one instance.
     */
    private val mTalkVm: TalkViewModel by lazy {
        ViewModelProviders.of(this).get(TalkViewModel::class.java)
    }

    /**
     * This holds the image name returned by fileNameFile. While it is non-null it is appended to
     * the next submitted answer; a successful post resets it to null.
     */
    private var mBbsImage: String? = null

    private lateinit var adapter: PageViewAdapter

    /**
     * The titles come from the bbs_page string array and are used in the same order as the
     * fragments, so entry 0 labels the discussion page and entry 1 the feedback page.
     */
    private lateinit var pageTitles: Array<String>

    /*************************************  dialog  ************************************/
    private lateinit var mDialog: SendDiscussDialog

    /**
     * The stubs must be inflated before iv_statusbar_left and iv_statusbar_right are used, because
     * those views only exist afterwards; initEvent also depends on this.
     */
    override fun initTitle() {
        vs_statusbar_left.inflate()
        vs_statusbar_right_icon.inflate()
        iv_statusbar_right.setImageResource(R.drawable.ic_share)
    }


    override fun initData(savedInstanceState: Bundle?) {

        pageTitles = resources.getStringArray(R.array.bbs_page)
        //讨论
        val page1: BbsFragment = ARouter.getInstance()
            .build("/app/BbsFragment")
            .withInt("position", 0)
            .withString("iuid", mIuid)
            .navigation() as BbsFragment

        //反馈
        val page2: BbsFragment = ARouter.getInstance()
            .build("/app/BbsFragment")
            .withInt("position", 1)
            .withString("iuid", mIuid)
            .navigation() as BbsFragment

        // The two pages differ only in "position" (0 or 1), which is also the index
        // sv_bbs_detail.currentItem reports later.
        val listPageView: MutableList<Fragment> = mutableListOf()

        listPageView.add(page1)
        listPageView.add(page2)

        adapter = PageViewAdapter(
            supportFragmentManager,
            listPageView,
            pageTitles.toList()
        )

        sv_bbs_detail.adapter = adapter
        sv_bbs_detail.setScanScroll(false)

        //绑定tablayout和viewpage
        stl_bbs_tab.setViewPager(sv_bbs_detail)

        //指定默认启动第一个Fragment
        sv_bbs_detail.currentItem = 0
    }

    override fun initEvent() {
        iv_statusbar_left.setOnClickListener(this)
        iv_statusbar_right.setOnClickListener(this)
        tv_bbs_send.setOnClickListener(this)
    }

    /**
     * When Util.isFastClick() returns false the tap is dropped, so rapid repeated taps on any of
     * the three buttons do nothing.
     */
    override fun onClick(v: View) {

        if (!Util.isFastClick()) {
            return
        }

        when (v.id) {
            R.id.iv_statusbar_left -> {
                finish()
            }
            R.id.iv_statusbar_right -> {
                // For example, mIuid "42" gives baseUrl +
                // "/H5/huati/huati_xiangqing.html?IUID=42". The share description is whatever
                // title the "title" bus event last set.
                val url =
                    ApiServices.baseUrl + "/H5/huati/huati_xiangqing.html?IUID=" + mIuid
                val drawable = resources.getDrawable(R.drawable.logo)
                // The cast only succeeds if R.drawable.logo resolves to a bitmap; any other
                // drawable type throws ClassCastException here.
                val drawable1 = drawable as BitmapDrawable
                WxShareUtils.shareWeb(
                    this@BbsActivity, "YOUR_WX_APP_ID", url,
                    "示例#话题", tv_status_title.text.toString(),
                    drawable1.bitmap
                )
            }
            R.id.tv_bbs_send -> {
                /** 发布 */
                showDialog()
            }
        }
    }

    private fun showDialog() {
        // Each send tap builds a new dialog and replaces mDialog, so the later setImage and
        // dismiss calls reach the dialog shown most recently.
        mDialog = SendDiscussDialog(this)
        mDialog.setOnBbsClickListener(object : OnBbsClickListener {

            override fun addImageClick() {
                selectAvatar()
            }

            override fun submitClick(inpurStr: String) {
                addBbsAnswer(inpurStr)
            }
        })
        mDialog.show()
    }

    /**
     * This receives posts tagged "title" and sets the toolbar text, which the share action later
     * reads.
     */
    @BusUtils.Bus(tag = "title")
    fun onBusCome(title: String) {
        tv_status_title.text = title
    }

    /** 选择图片 */
    private fun selectAvatar() {
        // The picker allows exactly one image and compresses it, which is why onActivityResult
        // reads compressPath from the first result.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(true)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .glideOverride(180, 180)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
            .isGif(false)// 是否显示gif图片，默认false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropGrid(true)// 是否显示裁剪矩阵网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(false)//同步true或异步false 压缩 默认同步
            .isDragFrame(false)// 是否可拖动裁剪框(固定)
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The same request code must be passed to forResult in selectAvatar, or the picked image
        // is never handled.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Index 0 is the only entry because maxSelectNum and minSelectNum are both 1.
            val select = PictureSelector.obtainMultipleResult(data)[0]
            val compressPath = select.compressPath
            fileName(compressPath)
        }
    }


    /**
     * 获取上传图片名字，当取到图片名字后主要两种需求 ，一是上传回答，二是显示到页面
     */
    private fun fileName(path: String) {
        mTalkVm.fileNameFile(path) {
            mBbsImage = it
            // The dialog is created only in showDialog, so this guard avoids touching an
            // uninitialized mDialog. mBbsImage is kept either way, so the image is still sent on
            // the next submit; a successful post clears it.
            if (this::mDialog.isInitialized)
                mDialog.setImage(it)
        }
    }

    /**
     * 添加话题回答
     */
    private fun addBbsAnswer(str: String) {
        val answer = NewAnswer()
        answer.bbsid = mIuid

        var storyText = str

        mBbsImage?.let {
            // For example, "hi" with image "a.png" becomes "hi< img src=a.png >", which URLEncoder
            // then turns into "hi%3C+img+src%3Da.png+%3E".
            storyText += "< img src=${it} >"
        }

        storyText = URLEncoder.encode(storyText, "UTF-8")
        answer.the_note = storyText
        // The success block runs only after the post completes. It posts the visible tab index (0
        // or 1) so the matching page can react. mDialog is always initialized here, because
        // submitClick can only come from a shown dialog.
        mTalkVm.addBbsAnswer(Gson().toJson(answer)) {
            BusUtils.post("addBbsAnswerSuccess", sv_bbs_detail.currentItem)
            mBbsImage = null
            mDialog.dismiss()
        }
    }
}
