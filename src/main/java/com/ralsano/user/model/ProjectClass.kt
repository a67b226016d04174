package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 项目分类
 */
data class ProjectClass(
        @JSONField(name = "IUID") val iUID: String = "",
        @JSONField(name = "the_class") val theClass: String = "",
        @JSONField(name = "bigclass_id") val bigclass_id: String? = ""
)
