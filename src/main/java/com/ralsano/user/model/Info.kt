package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 封装带图片和文字单个item的bean
 */
data class Info(
        @JSONField(name = "IUID")
        var iUID: String = "",
        @JSONField(name = "the_img")
        var theImg: String = "",
        @JSONField(name = "title")
        var title: String = ""
)
