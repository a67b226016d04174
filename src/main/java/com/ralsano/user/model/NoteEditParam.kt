/*
 * Carries a note's IUID, title, text and private flag as JSON fields.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * private_flag is the only var, so it can change after construction; it defaults to 0.
 */
data class NoteEditParam(
    @JSONField(name = "IUID") val IUID: String = "",
    @JSONField(name = "title") val title: String = "",
    @JSONField(name = "the_note") val the_note: String = "",
    @JSONField(name = "private_flag") var private_flag: Int = 0

)
