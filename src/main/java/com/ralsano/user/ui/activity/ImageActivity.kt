/*
 * A single-image viewer opened by its route. The "url" extra goes into mImageUrl, Util.getImageUrl
 * turns it into the address to load, and Glide draws the result into a PhotoView. The status-bar
 * back arrow closes the screen.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.util.Util

import kotlin.jvm.JvmField

@Route(path = "/app/ImageActivity")
class ImageActivity : BaseActivity(R.layout.activity_image) {

    /**
     * The ARouter injector fills this from the "url" extra. It stays "" if the extra is missing.
     */
    @JvmField
    @Autowired(name = "url")
    var mImageUrl = ""

    override fun initTitle() {
        val stubLeft = findViewById<ViewStub>(R.id.vs_statusbar_left)
        stubLeft.inflate()
    }

    /**
     * Glide.with(this) ties the load to this activity's lifecycle, so the request stops when the
     * activity is destroyed.
     */
    override fun initData(savedInstanceState: Bundle?) {
        Glide.with(this)
                .load(Util.getImageUrl(mImageUrl))
                .into(findViewById<PhotoView>(R.id.pv_image_view))
    }

    override fun initEvent() {
        val ivLeft = findViewById<AppCompatImageView>(R.id.iv_statusbar_left)
        ivLeft.setOnClickListener {
            finish()
        }
    }
}
