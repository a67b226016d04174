/*
 * Holds one banner entry decoded by fastjson, where each property is bound to its JSON key through
 * a JSONField name.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Several fields are Any? and accept any JSON type; defaults are empty strings, except accessid
 * (null) and urlFlag (0).
 */
data class Banner(
    @JSONField(name = "Accessid") val accessid: Any? = null,
    @JSONField(name = "IUID") val iuid: String = "",
    @JSONField(name = "the_img") val theImg: String = "",
    @JSONField(name = "the_url") val theUrl: Any? = "",
    @JSONField(name = "the_note") val theNote: Any? = "",
    @JSONField(name = "the_sort") val theSort: Any? = "",
    @JSONField(name = "the_type") val theType: Any? = "",
    @JSONField(name = "title") val title: Any? = "",
    @JSONField(name = "url_flag") val urlFlag: Int = 0
)
