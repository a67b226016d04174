package com.ralsano.user.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * "yyyy-MM-dd HH:mm:ss" as time before now: 刚刚, N分钟前, N小时前, N天前, N个月前, N年前.
 * Text that does not parse is returned as it is.
 */
object RelativeDateFormatUtil {
    private const val MINUTE = 60_000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    fun FormatTime(time: String): String {
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)
        } catch (e: Exception) {
            null
        } ?: return time
        val delta = System.currentTimeMillis() - date.time
        return when {
            delta < MINUTE -> "刚刚"
            delta < HOUR -> "${delta / MINUTE}分钟前"
            delta < DAY -> "${delta / HOUR}小时前"
            delta < 30 * DAY -> "${delta / DAY}天前"
            delta < 365 * DAY -> "${delta / (30 * DAY)}个月前"
            else -> "${delta / (365 * DAY)}年前"
        }
    }
}
