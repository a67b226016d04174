/*
 * Holds a fuller news record for fastjson, adding a note, a creation timestamp and doctorMV to the
 * fields News carries.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * doctorMV and doctorid have no default, so Kotlin callers must pass them; the rest are nullable
 * with defaults, and createTimeStamp is 0 when unset.
 */
data class NewsInfo(
    @JSONField(name = "create_time_stamp") val createTimeStamp: Long = 0,
    @JSONField(name = "doctorMV") val doctorMV: String?,
    @JSONField(name = "doctorid") val doctorid: String?,
    @JSONField(name = "IUID") val iUID: String? = "",
    @JSONField(name = "the_class") val theClass: String? = "",
    @JSONField(name = "the_img") val theImg: String? = "",
    @JSONField(name = "the_man") val theMan: String? = "",
    @JSONField(name = "the_note") val theNote: String? = "",
    @JSONField(name = "the_title") val theTitle: String? = ""
)
