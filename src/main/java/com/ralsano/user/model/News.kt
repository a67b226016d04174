/*
 * Holds one news entry as fastjson reads or writes it, with each property bound to its JSON key
 * through @JSONField.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every field defaults to an empty string, so an instance can be built with no arguments.
 */
data class News(
    @JSONField(name = "doctorid") val doctorid: String = "",
    @JSONField(name = "IUID") val iUID: String = "",
    @JSONField(name = "show_text") val showText: String = "",
    @JSONField(name = "tag") val tag: String = "",
    @JSONField(name = "the_class") val theClass: String = "",
    @JSONField(name = "the_img") val theImg: String = "",
    @JSONField(name = "the_man") val theMan: String = "",
    @JSONField(name = "the_title") val theTitle: String = ""
)
