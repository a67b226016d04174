/*
 * Shows a start screen and then moves on to MainActivity. onCreate first calls isAgreementDialog,
 * which either shows the agreement dialog for a user who is not logged in or schedules the jump
 * straight away, and only then sets the layout. The start image comes from a local file only when
 * the "StartImageUrl" preference in the "hj" store is non-empty and the file decodes; otherwise
 * the bundled mipmap is shown. Every route to MainActivity goes through jumpToMainActivity's
 * two-second delay.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.ralsano.user.R
import com.ralsano.user.util.UserUtil
import com.ralsano.user.view.AgreementDialog
import kotlinx.android.synthetic.main.activity_start_page.*
import java.io.FileInputStream
import java.io.FileNotFoundException

@Route(path = "/app/StartPageActivity")
class StartPageActivity : Activity() {
    /**
     * Assigned only when the user is not logged in, so reading it on the logged-in path would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var agreementDialog: AgreementDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isAgreementDialog()

        setContentView(R.layout.activity_start_page)
        // All three else branches fall back to the same bundled image, so the file is used only
        // when the key is present, its value is non-empty, and decoding succeeds.
        if ((SPUtils.getInstance("hj")).getString("StartImageUrl") != null) {
            var imageUrl = (SPUtils.getInstance("hj")).getString("StartImageUrl")
            if (imageUrl.length > 0) {
                var bitmap = getLoacalBitmap()
                if (bitmap != null) {
                    iv_start.setImageBitmap(bitmap)
                } else {
                    iv_start.setImageDrawable(resources.getDrawable(R.mipmap.icon_ralsano_startpage))
                }
            } else {
                iv_start.setImageDrawable(resources.getDrawable(R.mipmap.icon_ralsano_startpage))
            }
        } else {
            iv_start.setImageDrawable(resources.getDrawable(R.mipmap.icon_ralsano_startpage))
        }
    }

    /**
     * Builds the path by appending "hjUserstartImage/JPEG_starimage.jpg" to the public Pictures
     * directory string, and returns null when that file does not exist.
     */
    fun getLoacalBitmap(): Bitmap? {
        try {
            var fis = FileInputStream(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ).toString() + "hjUserstartImage/JPEG_starimage.jpg"
            )
            // use closes the stream even if decoding throws, and decodeStream yields null for data
            // it cannot decode, which sends onCreate to the fallback image.
            return fis.use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * 弹出用户隐私协议
     */
    fun isAgreementDialog() {
        if (!UserUtil.isLogin()) {
            agreementDialog = AgreementDialog(this, R.style.agreementDialog)
            agreementDialog.setOnClickListener(object : AgreementDialog.OnClickListener {
                override fun Agree() {
                    // The jump is delayed by two seconds, so the dialog is dismissed well before
                    // MainActivity starts.
                    jumpToMainActivity()
                    agreementDialog.dismiss()
                }

                //                    取消(关闭App)
                override fun dontAgree() {
                    // Declining ends the whole process at once rather than finishing this
                    // activity.
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            })
            agreementDialog.show()
        } else {
            jumpToMainActivity()
        }
    }

    fun jumpToMainActivity() {
        // Handler() binds to the looper of the calling thread, which is the main thread here.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent(this@StartPageActivity, MainActivity::class.java)
                startActivity(intent)
                // Finishing removes the start screen, so pressing back in MainActivity does not
                // return to it.
                finish()
            }

        }, 2000L)
    }
}
