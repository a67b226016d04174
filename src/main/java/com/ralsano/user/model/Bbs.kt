/*
 * Models one post record with counts, creation time, title, note and an optional image, each bound
 * to a JSON key.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * theImg alone is nullable with no default, so every construction must pass it.
 */
data class Bbs(
    @JSONField(name = "answer_num") var answerNum: Int = 0,
    @JSONField(name = "bbs_answer_flag") var bbsAnswerFlag: Int = 0,
    @JSONField(name = "click_num") var clickNum: Int = 0,
    @JSONField(name = "create_time") var createTime: String = "",
    @JSONField(name = "IUID") var iUID: String = "",
    @JSONField(name = "the_img") var theImg: String?,
    @JSONField(name = "the_note") var theNote: String = "",
    @JSONField(name = "the_title") var theTitle: String = ""
)
