/*
 * Holds one note record that fastjson converts to and from JSON. Each property's @JSONField
 * annotation binds it to a JSON key, such as "comment_num" for commentNum. Every parameter has a
 * default, so Kotlin also generates a no-argument constructor, and any key missing from the input
 * keeps its empty string or zero.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * As a data class, equals, hashCode, toString and copy use every property. Because all properties
 * are mutable vars, changing one after an instance is stored in a hash-based set or map changes
 * its hash.
 */
data class Notes(
    // 分类型
    @JSONField(name = "big_class") var bigClass: String = "",
    // 评论数
    @JSONField(name = "comment_num") var commentNum: Int = 0,
    @JSONField(name = "count") var count: Int = 0,
    @JSONField(name = "coursetypeid") var coursetypeid: String = "",
    // 创建时间
    @JSONField(name = "createtime") var createtime: String = "",
    // 医生名
    @JSONField(name = "doctor_name") var doctorName: String = "",
    // 医生id
    @JSONField(name = "doctorid") var doctorid: String = "",
    // 医院id
    @JSONField(name = "hospitalid") var hospitalid: String = "",
    // IUID
    @JSONField(name = "IUID") var iUID: String = "",
    // 私有标记
    @JSONField(name = "private_flag") var privateFlag: Int = 0,
    // 产品名
    @JSONField(name = "product_name") var productName: String = "",
    // 产品id
    @JSONField(name = "productid") var productid: String = "",
    // 项目名
    @JSONField(name = "project_name") var projectName: String = "",
    // 项目id
    @JSONField(name = "projectid") var projectid: String = "",
    // 类型
    @JSONField(name = "the_class") var theClass: String = "",
    @JSONField(name = "the_man") var theMan: String = "",
    @JSONField(name = "the_niceIMG") var theNiceIMG: String = "",
    // 标题
    @JSONField(name = "title") var title: String = "",
    // 标题详情
    @JSONField(name = "title_note") var titleNote: String = "",
    // 用户id
    @JSONField(name = "userid") var userid: String = "",

    // 笔记图片
    @JSONField(name = "imgs") var imgs: String = "",

    // 用户分类
    @JSONField(name = "user_classify") var userClassify: String = ""
)
