/*
 * Shows five icon actions for a chat with touserId and runs the matching action on tap. The
 * actions are: picking one image, posting a "change" bus event, opening SelectActivity for a
 * result, or checking the peer through RongUtil. The click handler switches on list position, so
 * the order of iconTopTexts and the cases must stay aligned.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.IconTopTextAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.IconTopText
import com.ralsano.user.other.GlideEngine
import com.ralsano.user.util.RongUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.fragment_im1.*
import kotlin.jvm.JvmField

@Route(path = "/app/IM1Fragment")
class IM1Fragment : BaseFragment(R.layout.fragment_im1) {

    /**
     * Filled from the "touserId" route argument and passed to RongUtil.checkOnline. It stays "" if
     * the argument is absent.
     */
    @Autowired(name = "touserId")
    @JvmField
    var touserId: String = ""

    override fun initTitle() {}

    override fun initData() {
        // The insertion order fixes positions 0 to 4 used by the click listener. Inserting or
        // reordering an entry shifts every case.
        val iconTopTexts = arrayListOf<IconTopText>()
        iconTopTexts.add(IconTopText(R.drawable.ic_album, resources.getString(R.string.im_album)))
        iconTopTexts.add(IconTopText(R.drawable.ic_common_expressions, resources.getString(R.string.im_im)))
        iconTopTexts.add(IconTopText(R.drawable.ic_medicine, resources.getString(R.string.im_bag)))
        iconTopTexts.add(IconTopText(R.drawable.ic_speech_sound, resources.getString(R.string.im_voicecall)))
        iconTopTexts.add(IconTopText(R.drawable.ic_video, resources.getString(R.string.im_videocall)))
        val iconTopTextAdapterIM =
                IconTopTextAdapter(R.layout.item_tab1_item1, iconTopTexts)
        rv_im1_list.adapter = iconTopTextAdapterIM
        iconTopTextAdapterIM.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> selectAvatar()

                // Posts the bare tag "change" through BusUtils, so only subscribers registered for
                // that tag react.
                1 -> BusUtils.post("change")
                // Navigating with the activity and request code 80 starts SelectActivity for a
                // result. The result is delivered to the host activity under code 80.
                2 -> ARouter.getInstance()
                        .build("/app/SelectActivity")
                        .navigation(activity, 80)
                // run on activity? skips the call when the fragment is detached. Entry 3 passes 2
                // and entry 4 passes 1 as the first argument.
                3 -> activity?.run {
                    RongUtil.checkOnline(2, touserId, this)
                }
                4 -> activity?.run {
                    RongUtil.checkOnline(1, touserId, this)
                }

            }
        }
    }

    override fun initEvent() { }

    //选择头像
    private fun selectAvatar() {
        // Created with this fragment, so the pick comes back here under
        // PictureConfig.CHOOSE_REQUEST. It allows exactly one image from the gallery or camera,
        // saved as PNG, compressed, with cropping off, and loaded through the Glide engine.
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
                .enableCrop(false)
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
}
