/*
 * Pairs a bbsid with its the_note text; both default to empty strings.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class NewAnswer(
        @JSONField(name = "bbsid")
        var bbsid: String = "",

        @JSONField(name = "the_note")
        var the_note: String = ""
)
