package com.ralsano.user.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.viewmodel.UserViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

/**
 * 人脸照片上传
 */
@Route(path = "/app/AiActivity",extras =ARouterPath.NEED_LOGIN_EXTRA )
class AiActivity : BaseActivity(R.layout.activity_ai) {
    /**
     * Created lazily, so it is first looked up when a picture is uploaded.
     */
    private val mUserVm: UserViewModel by lazy { ViewModelProviders.of(this).get(
        UserViewModel::class.java) }
    override fun initTitle() {
        val viewStuLeft:ViewStub=findViewById(R.id.vs_statusbar_left)
        viewStuLeft.inflate()

        findViewById<TextView>(R.id.tv_status_title).text=resources.getString(R.string.photo_warning)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_ai_camera).setOnClickListener {
            selectAvatar()
        }

    }
    /**
     * 拍照
     */
    private fun selectAvatar(){
        // Opens the gallery with a camera option for exactly one image. The choice is compressed,
        // and the result returns with request code PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(PictureConfig.SINGLE)// 单选
            .previewImage(true)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false)// 是否可播放音频 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .imageFormat(".png")// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
            .enableCrop(false)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .glideOverride(180, 180)// int glide 加载宽高
            .withAspectRatio(1, 1)// int 裁剪比例
            .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
            .isGif(false)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .showCropGrid(true)// 是否显示裁剪矩形网格
            .openClickSound(false)// 是否开启点击声音 true or false
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(false)//同步true或异步false 压缩
            .isDragFrame(false)// 是否可拖动裁剪框(固定)
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
            .forResult(PictureConfig.CHOOSE_REQUEST)// 选择结果请求码
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK&&requestCode==909) {
            val result = PictureSelector.obtainMultipleResult(data)
            // Taking the first entry is enough because maxSelectNum(1) and single-selection mode
            // allow at most one picture.
            val localMedia = result[0]
            // 拿到压缩图路径
            var url=localMedia.compressPath;
            //上传图片
            faceAi(url)
        }
        // The compressed file is uploaded, not the original, because compress(true) is set in
        // selectAvatar.
        if (resultCode == RESULT_OK&&requestCode==PictureConfig.CHOOSE_REQUEST) {
            val result = PictureSelector.obtainMultipleResult(data)
            val localMedia = result[0]
            // 拿到压缩图路径
            var url=localMedia.compressPath;
            //上传图片
            faceAi(url)
        }

    }

    /**
     * 上传人脸图片，成功后打开检测详情
     */
    private  fun  faceAi(path:String){
        // The success callback's object carries the "iuid" of the new record. That id opens
        // TestDetailActivity.
        mUserVm.faceAi(path) {
            ARouter.getInstance().build("/app/TestDetailActivity").withString("iuid",it.getString("iuid")).navigation()
        }
    }
}
