package com.ralsano.user.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.TalkViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_publishquestions.*

/**
 * 发布论坛
 */
@Route(path = "/app/PublishQuestionsActivity")
class PublishQuestionsActivity:BaseActivity(R.layout.activity_publishquestions), View.OnClickListener {
  // Holds the value returned by the upload. It stays null until an upload completes and is
  // replaced by each new upload.
  private var mBbsImage:  String? = null
  private val mTalkVm: TalkViewModel by lazy {
    ViewModelProviders.of(this).get(TalkViewModel::class.java)
  }
  override fun initTitle() {
    findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
    val tvTitle: TextView = findViewById(R.id.tv_status_title)
    tvTitle.text = resources.getString(R.string.publish_question)
  }

  override fun initData(savedInstanceState: Bundle?) {

  }

  /**
   * 初始化事件
   */
  override fun initEvent() {
    // The back button is looked up here, after initTitle has inflated the status-bar stub.
    findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener (this)
    iv_send_image.setOnClickListener(this)
    //勾选时将输入框内容置为0
    cb_questions.setOnCheckedChangeListener { _, isChecked ->
      when {
        // Checking the box writes "0" into ed_publish4. Unchecking it leaves the text as it is.
        isChecked -> {
          ed_publish4.text  = Editable.Factory.getInstance().newEditable("0")
        }
      }
    }
  }

  override fun onClick(v: View) {
    // Both buttons are handled only when Util.isFastClick() returns true.
    if (!Util.isFastClick()) return
    when (v.id) {
      R.id.iv_send_image -> selectAvatar()
      R.id.iv_statusbar_left -> finish()
    }
  }

  /**
   * 选择图片
   */
  private fun selectAvatar() {
    // Single selection with a minimum and maximum of 1 means the result holds exactly one image.
    // compress(true) is what makes compressPath available in onActivityResult.
    PictureSelector.create(this)
      .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
      .maxSelectNum(1)// 最大图片选择数量 int
      .minSelectNum(1)// 最小选择数量 int
      .imageSpanCount(4)// 每行显示个数 int
      .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
      .previewImage(true)// 是否可预览图片 true or false
      .previewVideo(false)// 是否可预览视频 true or false
      .enablePreviewAudio(false) // 是否可播放音频 true or false
      .isCamera(true)// 是否显示拍照按钮 true or false
      .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
      .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
      .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
      .enableCrop(false)// 是否裁剪 true or false
      .compress(true)// 是否压缩 true or false
      .glideOverride(180,180)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
      .withAspectRatio(1,1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
      .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
      .isGif(false)// 是否显示gif图片 true or false
      .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
      .circleDimmedLayer(false)// 是否圆形裁剪 true or false
      .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
      .openClickSound(false)// 是否开启点击声音 true or false
      .minimumCompressSize(100)// 小于100kb的图片不压缩
      .synOrAsy(false)
      .isDragFrame(false)
      .loadImageEngine(GlideEngine.createGlideEngine())// return ImageEngine
      .forResult(PictureConfig.CHOOSE_REQUEST)
  }

  /**
   * 选择图片回调
   */
  override fun onActivityResult(requestCode: Int,resultCode: Int,data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or failed picks are ignored.
    if (resultCode == RESULT_OK) {
      when (requestCode) {
        PictureConfig.CHOOSE_REQUEST -> {
          // Only entry 0 is read, which is the single image allowed by selectAvatar.
          fileName(PictureSelector.obtainMultipleResult(data)[0].compressPath)
        }
      }
    }
  }
  /**
   * 文件上传
   */
  private fun fileName(path: String) {
    // The upload result replaces mBbsImage and is shown in place of the send-image icon.
    mTalkVm.fileNameFile(path){
      mBbsImage = it
      Glide.with(this).load(Util.getImageUrl(mBbsImage))
        .into(iv_send_image)
    }
  }

}
