package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 图片实体类对应的bean
 */
data class Img(
        @JSONField(name = "before_flag")
        val beforeFlag: Int = 0,
        @JSONField(name = "create_time")
        val createTime: String = "",
        @JSONField(name = "diaryid")
        val diaryid: String = "",
        @JSONField(name = "IUID")
        val iUID: String = "",
        @JSONField(name = "the_img")
        var theImg: String = "",
        @JSONField(name = "userid")
        val userid: String = ""
)
