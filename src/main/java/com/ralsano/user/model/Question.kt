package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 项目介绍问题
 */
data class Question(
        @JSONField(name = "answers")val imgs: List<Answer> = emptyList(),
        @JSONField(name = "the_title") val the_title: String = "",
        @JSONField(name = "the_note") val the_note:String = "",
        @JSONField(name = "consummation") val consummation:Int = 0
)
