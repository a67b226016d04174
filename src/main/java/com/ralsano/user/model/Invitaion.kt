/*
 * Holds one post-like record for fastjson, with JSONField binding snake_case keys such as
 * answer_num, the_title and IUID to camelCase properties.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, and unset
 * counts stay 0.
 */
data class Invitaion(
    @JSONField(name = "answer_num")
    var answerNum: Int = 0,
    @JSONField(name = "bbs_answer_flag")
    var bbsAnswerFlag: Int = 0,
    @JSONField(name = "click_num")
    var clickNum: Int = 0,
    @JSONField(name = "create_time")
    var createTime: String = "",
    @JSONField(name = "IUID")
    var iUID: String = "",
    @JSONField(name = "the_note")
    var theNote: String = "",
    @JSONField(name = "the_title")
    var theTitle: String = ""
)
