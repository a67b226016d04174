/*
 * Holds one diary record for JSON mapping through fastjson, with each property bound by @JSONField
 * to the exact JSON key, so Kotlin property names can differ from keys such as "big_class" or
 * "IUID".
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and a record
 * built without some values gets an empty string, zero or an empty list for them rather than null.
 * As a data class, equals, hashCode and copy cover all of these properties.
 */
data class Diary(
    @JSONField(name = "big_class") val bigClass: String = "",
    @JSONField(name = "click_num") val clickNum: Int = 0,
    @JSONField(name = "comment_num") val commentNum: Int = 0,
    @JSONField(name = "count") val count: Int = 0,
    @JSONField(name = "coursetypeid") val coursetypeid: String = "",
    @JSONField(name = "createtime") val createtime: String = "",
    @JSONField(name = "doctorid") val doctorid: String = "",
    @JSONField(name = "fav_num") val favNum: Int = 0,
    @JSONField(name = "get_money") val getMoney: Int = 0,
    @JSONField(name = "good_num") val goodNum: Int = 0,
    @JSONField(name = "hospitalid") val hospitalid: String = "",
    @JSONField(name = "hot_flag") val hotFlag: Int = 0,
    @JSONField(name = "IUID") val IUID: String = "",
    @JSONField(name = "imgs") val imgs: List<Img> = emptyList(),
    @JSONField(name = "img") val img: String = "",
    @JSONField(name = "main_flag") val mainFlag: Int = 0,
    @JSONField(name = "private_flag") val privateFlag: Int = 0,
    @JSONField(name = "productid") val productid: String = "",
    @JSONField(name = "projectid") val projectid: String = "",
    @JSONField(name = "share_num") val shareNum: Int = 0,
    @JSONField(name = "sort") val sort: Int = 0,
    @JSONField(name = "the_class") val theClass: String = "",
    @JSONField(name = "the_man") val theMan: String = "",
    @JSONField(name = "the_niceIMG") val theNiceIMG: String = "",
    @JSONField(name = "title") val title: String = "",
    @JSONField(name = "title_note") val titleNote: String = "",
    @JSONField(name = "user_classify") val userClassify: String = "",
    @JSONField(name = "userid") val userid: String = ""
)
