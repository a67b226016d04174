package com.ralsano.user.util.updateUtilt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.ralsano.user.R

/**
 * Offers the version /index/getVersion returns when its version_code is above the installed one;
 * the download link opens in the browser. force_flag 1 leaves no way to skip it.
 */
class VersionUpdateUtilt(private val context: Context, private val activity: Activity) {

    fun checkUpdate(version: JSONObject) {
        if (version.getIntValue("version_code") <= AppUtils.getAppVersionCode()) return
        val force = version.getIntValue("force_flag") == 1
        val builder = AlertDialog.Builder(activity)
            .setTitle(context.getString(R.string.version_update, version.getString("version_name")))
            .setMessage(version.getString("the_note"))
            .setCancelable(!force)
            .setPositiveButton(R.string.version_update_now) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.getString("down_url"))))
            }
        if (!force) builder.setNegativeButton(R.string.version_update_later, null)
        builder.show()
    }
}
