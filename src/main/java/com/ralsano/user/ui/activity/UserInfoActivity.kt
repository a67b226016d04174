/*
 * Shows the signed-in user's profile (avatar, nickname, phone and ID number) and lets the user
 * edit the avatar, nickname and ID number, or open the password screen. On start it asks
 * MineViewModel for the profile and fills the views. Tapping a row opens either the image picker
 * or a text input dialog. Both edit paths end in updateUser, which sends a JSON body or an image
 * path. When its callback fires, it shows the reply as a toast and updates the matching view from
 * the data it sent, without reloading the profile. The picked image comes back through
 * onActivityResult under CHOOSE_REQUEST.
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

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.common.ApiServices
import com.ralsano.user.model.UpdateUser
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.other.OnDialogClickListener
import com.ralsano.user.util.Util
import com.ralsano.user.view.InputDialog
import com.ralsano.user.view.RoundImageView
import com.ralsano.user.viewmodel.MineViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

@Route(path = "/app/UserInfoActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class UserInfoActivity : BaseActivity(R.layout.activity_userinfo), View.OnClickListener {

    /**
     * Created lazily on first use and scoped to this activity, so the load call and every update
     * call share one view model instance.
     */
    private val mMineVm: MineViewModel by lazy { ViewModelProviders.of(this).get(MineViewModel::class.java) }

    override fun initTitle() {
        // inflate() replaces the stub in the view tree, so a second call to initTitle would no
        // longer find vs_statusbar_left.
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.userinfo_setting)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findUserInfo()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_userinfo_avatar).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_userinfo_nickname).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_userinfo_card).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_userinfo_update).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Clicks are handled only when Util.isFastClick returns true; otherwise the tap is
        // dropped.
        if (Util.isFastClick()) {
            when (v.id) {
                R.id.iv_statusbar_left -> finish()
                R.id.rl_userinfo_avatar -> selectAvatar()
                // The current text is passed as the dialog's starting value, and type 1 later
                // selects the nicename field.
                R.id.rl_userinfo_nickname -> showInput(findViewById<TextView>(R.id.tv_userinfo_nickname).text.toString(),
                    R.string.nickname, 1)
                R.id.rl_userinfo_card -> showInput(findViewById<TextView>(R.id.tv_userinfo_card).text.toString(),
                    R.string.id_card, 2)
                R.id.tv_userinfo_update -> ARouter.getInstance().build("/app/UpdatePwActivity").navigation()
            }
        }
    }


    private fun selectAvatar() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .imageFormat(".png")// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .glideOverride(180, 180)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true)// 是否显示uCrop工具栏
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时失效
            .openClickSound(false)// 是否开启点击声音
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(false)
            .isDragFrame(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    /**
     * type picks which UpdateUser field gets the input: 1 is nickname, 2 is ID number. Any other
     * value sends an UpdateUser with neither field set.
     */
    private fun showInput(content: String, titleId: Int, type: Int, isText: Boolean = true) {
        val dialog = InputDialog(this, resources.getString(titleId), content, isText)
        dialog.show()
        dialog.setOnDialogClickListener(object : OnDialogClickListener {
            override fun sureClick(inputStr: String) {
                // Empty input sends nothing and leaves the dialog open.
                if (inputStr.isNotEmpty()) {
                    val upUser = UpdateUser()
                    when (type) {
                        1 -> upUser.nicename = inputStr
                        2 -> upUser.idnumber = inputStr
                    }
                    updateUser(JSON.toJSONString(upUser))
                    // The dialog closes as soon as the request is issued, before any reply
                    // arrives.
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * 查询用户信息
     */
    private fun findUserInfo() {
        mMineVm.findUserinfo { result: JSONObject ->
            var avatar = result.getString("niceImg") ?: ""
            // Relative paths get the server base prepended: "/img/a.png" becomes baseUrl +
            // "/img/a.png", while a value containing "http" is kept as is. A missing niceImg
            // becomes "", which loads baseUrl alone.
            if (!avatar.contains("http")) {
                avatar = ApiServices.baseUrl + avatar
            }
            Glide.with(this)
                .load(avatar)
                .into(findViewById<RoundImageView>(R.id.riv_userinfo_avatar))
            findViewById<TextView>(R.id.tv_userinfo_nickname).text = result.getString("nicename")
            findViewById<TextView>(R.id.tv_userinfo_mobile).text = result.getString("phone")
            findViewById<TextView>(R.id.tv_userinfo_card).text = result.getString("idnumber")
        }
    }

    /**
     * 更新用户信息
     */
    private fun updateUser(param: String = "", path: String = "") {
        // An empty param marks an avatar upload of path; otherwise param is the JSON from
        // showInput.
        mMineVm.updateUser(param, path){ str:String? ->
            ToastUtils.showShort(str)
            if (param.isEmpty()){
                // The new avatar is shown from the local compressed file, not from a server URL.
                Glide.with(this)
                    .load(path)
                    .into(findViewById<RoundImageView>(R.id.riv_userinfo_avatar))
            }else{
                val upUser = JSON.parseObject(param, UpdateUser::class.java)
                // The changed field is inferred from nicename: a nickname edit sets it, while an
                // ID number edit leaves it null and falls to the else branch.
                if (upUser.nicename != null){
                    findViewById<TextView>(R.id.tv_userinfo_nickname).text = upUser.nicename
                }else{
                    findViewById<TextView>(R.id.tv_userinfo_card).text=upUser.idnumber
                }
            }
        }
    }

    /**
     * Results with other request codes, or cancelled picks, are passed to super and otherwise
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 结果回调
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Selection is limited to exactly one image, so the first entry is the only one.
            val localMedia = PictureSelector.obtainMultipleResult(data)[0]
            // 压缩后的图片路径
            val compressPath = localMedia.compressPath
            // Only path is given, so param stays "" and updateUser takes the avatar branch.
            updateUser(path = compressPath)
        }
    }
}
