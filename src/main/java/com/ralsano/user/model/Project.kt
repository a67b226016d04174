package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 项目列表
 */
data class Project(
        @JSONField(name = "big_class") val bigClass: String = "",
        @JSONField(name = "bigclass_id") val bigclassId: String = ""
)
