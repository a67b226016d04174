/*
 * Collects stateless helpers plus one click timer: image URL resolution against
 * ApiServices.baseUrl, millisecond timestamp formatting, number and price formatting,
 * permission-gated phone call, camera and audio/storage requests, keyboard hiding, and an hourly
 * per-product gate stored through UserUtil. The parenthesised-string formatters pull the digits
 * between the first "(" and ")", pad 12 digits to 13, then format. The message variants bucket a
 * time against midnight in UTC+8 as today, yesterday or older. lastClickTime is the only mutable
 * state and is shared by every caller of isFastClick.
 */
package com.ralsano.user.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object Util {

    /**
     * 避免快速点击
     */
    private var lastClickTime: Long = 0
    /**
     * Returns true when 10 ms or more have passed since the previous call. lastClickTime moves on
     * every call, true or false, so the first call (against 0) returns true.
     */
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        val isClick = timeD >= 10
        lastClickTime = time
        return isClick
    }


    fun getImageUrl(url: String?): String {
        var imgUrl = ""
        if (url != null) {
            // A url such as "/img/a.png" becomes baseUrl + "/img/a.png", while any url containing
            // "http" passes through unchanged; a null url yields "".
            imgUrl = if (url.contains("http") || url.contains("https")) {
                url
            } else {
                ApiServices.baseUrl + url
            }
        }

        return imgUrl
    }

    /**
     * 时间戳转换成世界标注时间
     */
    @SuppressLint("SimpleDateFormat")
    fun getFormartTime(timeStr: String, formart: String = "yyyy-MM-dd HH:mm:ss"): String {
        var dateStr = ""
        // Only the text between the first "(" and first ")" is used. A 13-digit value is
        // formatted, while any other non-empty length is returned raw. Non-digit text throws
        // NumberFormatException from toLong.
        if (timeStr.contains("(") && timeStr.contains(")")) {
            dateStr = timeStr.substring(timeStr.indexOf("(") + 1, timeStr.indexOf(")"))
            if (dateStr.length == 12) {
                dateStr = "1$dateStr"
            }
            if (dateStr.length == 13) {
                dateStr = SimpleDateFormat(formart).format(Date(dateStr.toLong()))
            }
        }

        // Missing parentheses or empty inner text fall back to the current time.
        if (dateStr.isEmpty()) {
            dateStr = SimpleDateFormat(formart).format(Date(System.currentTimeMillis()))
        }
        return dateStr
    }

    @SuppressLint("SimpleDateFormat")
    fun getFormatTime(timeStr: String, formart: String = "yyyy-MM-dd HH:mm:ss"): String {
        var dateStr = ""
        // timeStr must be epoch milliseconds; non-numeric text throws NumberFormatException, and
        // "" yields the current time.
        if (timeStr != "") {
            dateStr = SimpleDateFormat(formart).format(Date(timeStr.toLong()))
        }
        if (dateStr.isEmpty()) {
            dateStr = SimpleDateFormat(formart).format(Date(System.currentTimeMillis()))
        }
        return dateStr
    }


    @SuppressLint("SimpleDateFormat")
    fun getMessageFormartTime(timeStr: String): String {
        var dateStr = ""
        if (timeStr.contains("(") && timeStr.contains(")")) {
            dateStr = timeStr.substring(timeStr.indexOf("(") + 1, timeStr.indexOf(")"))
            if (dateStr.length == 12) {
                dateStr = "1$dateStr"
            }
            if (dateStr.length == 13) {
                // Bucketing: at or after today's UTC+8 midnight shows "HH:mm"; less than 86399999
                // ms before it gets the 昨天 prefix; older shows month and day. With midnight T, a
                // time T-3600000 differs by 3600000, so it counts as yesterday.
                val timestamps = getTodayZeroPointTimestamps()
                if (dateStr.toLong() >= timestamps) {
                    dateStr = SimpleDateFormat("HH:mm").format(Date(dateStr.toLong()))
                } else if (timestamps - dateStr.toLong() < 86399999) {
                    dateStr = "昨天 " + SimpleDateFormat("HH:mm").format(Date(dateStr.toLong()))
                } else {
                    dateStr =
                        SimpleDateFormat("MM月dd日 HH:mm").format(Date(dateStr.toLong()))
                }
            }
        }

        if (dateStr.isEmpty()) {
            dateStr = SimpleDateFormat("MM月dd日 HH:mm").format(Date(System.currentTimeMillis()))
        }
        return dateStr
    }

    @SuppressLint("SimpleDateFormat")
    fun getMessageFormartTime(timeStr: Long): String {
        val timestamps = getTodayZeroPointTimestamps()
        var dateStr = ""
        if (timeStr >= timestamps) {
            dateStr = SimpleDateFormat("HH:mm").format(Date(timeStr))
        } else if (timestamps - timeStr < 86399999) {
            dateStr = "昨天 " + SimpleDateFormat("HH:mm").format(Date(timeStr))
        } else {
            dateStr =
                SimpleDateFormat("MM月dd日 HH:mm").format(Date(timeStr))
        }
        if (dateStr.isEmpty()) {
            dateStr = SimpleDateFormat("MM月dd日 HH:mm").format(Date(System.currentTimeMillis()))
        }
        return dateStr
    }

    /**
     * @param dateString 时间字符串
     * @param pattern    时间格式，例如：yyyy-MM-dd HH:mm:ss
     */
    @Throws(ParseException::class)
    fun getStringToDate(
        dateString: String?,
        pattern: String? = "yyyy-MM-dd HH:mm:ss"
    ): String {
        // pattern only controls parsing; the output always goes through the Long bucketing. A
        // ParseException is printed and the initial Date(), meaning now, is used instead.
        val dateFormat = SimpleDateFormat(pattern)
        var date = Date()
        try {
            date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return getMessageFormartTime(date.time)
    }

    // 今天零点（UTC+8）的时间戳
    private fun getTodayZeroPointTimestamps(): Long {
        var time = System.currentTimeMillis()
        // (time + 8h) % one day is the milliseconds elapsed since UTC+8 midnight; subtracting it
        // gives that midnight. For time 0: (0 + 28800000) % 86400000 = 28800000, so the result is
        // -28800000.
        time -= (time + 8 * 3600 * 1000) % (86400 * 1000)
        return time
    }

    /**
     * 指定格式，获得格式化后的价格
     */
    fun getFormartPrice(price: Double, formart: String = "%.2f"): String {
        // String.format uses the default locale, so the decimal separator can differ between
        // devices.
        return String.format(formart, price)
    }

    //保留两位小数点
    fun getDoubleString(number: Double): String? {
        val result: String?
        if (number.toInt() * 1000 == (number * 1000).toInt()) {
            result = number.toInt().toString()
        } else {
            val decimalFormat = DecimalFormat("######0.00")
            result = decimalFormat.format(number)
        }
        return result
    }

    /*
     *  拨打电话
     */
    fun call(mobile: String) {
        // Blank numbers return before any permission prompt.
        if (mobile.isBlank()) {
            return
        }
        PermissionUtils.permission(PermissionConstants.PHONE)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // ACTION_CALL places the call directly, which needs the phone permission, so
                    // it is only started after the grant.
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:" + mobile)
                    ActivityUtils.startActivity(intent)
                }

                override fun onDenied() {
                    ToastUtils.showShort("当前无拨打电话权限")
                }
            })
            .request()
    }


    fun toScan(activity: Activity) {
        PermissionUtils.permission(PermissionConstants.CAMERA)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                }

                // Denial only shows a toast; nothing else is retried.
                override fun onDenied() {
                    ToastUtils.showShort("请开启摄像头权限")
                }
            })
            .request()
    }


    /**
     * Does nothing when there is no top activity; otherwise action runs on the UI thread, and the
     * cast throws ClassCastException if the top activity is not a BaseActivity.
     */
    fun withTopActivity(action: (BaseActivity) -> Unit) {
        ActivityUtils.getTopActivity()?.let {
            it.runOnUiThread {
                action(it as BaseActivity)
            }
        }
    }

    /**
     * The file name is fixed, so every call returns the same path.
     */
    fun getVoicePath(): String = "${PathUtils.getInternalAppCachePath()}voice.wav"

    @SuppressLint("WrongConstant")
    fun PermissionSetting() {
        // isGranted is true only when all three are held, so the request runs when any one is
        // missing. The theme makes the permission screen full-screen, and any denial shows one
        // toast.
        if (!PermissionUtils.isGranted(
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {
            //申请录音和存储权限
            PermissionUtils
                .permission(
                    "android.permission.RECORD_AUDIO",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
                .callback(object : PermissionUtils.FullCallback {
                    /**
                     * 同意授权
                     * @param permissionsGranted
                     */
                    override fun onGranted(permissionsGranted: List<String>) {

                    }

                    /**
                     * 拒绝授权
                     * @param permissionsDeniedForever 拒绝并且不在提示
                     * @param permissionsDenied
                     */
                    override fun onDenied(
                        permissionsDeniedForever: List<String>,
                        permissionsDenied: List<String>
                    ) {
                        ToastUtils.showShort("没有相应权限，请手动开启权限")
                    }
                })
                .theme { activity -> ScreenUtils.setFullScreen(activity) }
                .request()
        }
    }

    //关闭软键盘
    fun hideSoftKeyboard(context: Context, v: View?) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null view skips the call, so nothing is hidden.
        if (v != null) {
            manager.hideSoftInputFromWindow(
                v.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun getProductSavaInfo(productid: String): Boolean {

        // The !! throws if UserUtil returns null, and a non-numeric stored value makes toLong
        // throw. An empty value or more than 60 whole minutes stores now and returns true: 60 min
        // 59 s gives 60, which returns false; 61 min returns true.
        var lastProductTime = UserUtil.getProductid_time(productid)

        when {
            lastProductTime!!.length == 0 -> {
                UserUtil.saveProductid_time(productid, System.currentTimeMillis().toString())
                return true
            }

            (System.currentTimeMillis() - lastProductTime.toLong()) / (1000 * 60) > 60 -> {
                UserUtil.saveProductid_time(productid, System.currentTimeMillis().toString())
                return true
            }
            else -> return false
        }

    }

}
