/*
 * Holds the data for a new note, serialized by fastjson under the snake_case or lowercase keys
 * named in each annotation.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * The four id fields and privateFlag are mutable, so they can be filled in after construction; ids
 * left null stay unset.
 */
data class AddNotes(
    @JSONField(name = "title")
    val title: String = "", //笔记标题
    @JSONField(name = "user_classify")
    val userClassify: String = "", //用户分类
    @JSONField(name = "title_note")
    val titleNote: String = "",
    @JSONField(name = "hospitalid")
    var hospitalid: String? = null,
    @JSONField(name = "productid")
    var productid: String? = null, //产品id
    @JSONField(name = "projectid")
    var projectid: String? = null, //项目id
    @JSONField(name = "doctorid")
    var doctorid: String? = null, //医生id
    @JSONField(name = "coursetypeid")
    val coursetypeid: Int = 1, //课程类型
    @JSONField(name = "private_flag")
    var privateFlag: Int = 0,  // 0公开 1 私有
)
