/*
 * Holds one comment decoded from JSON with fastjson, with its replies nested in child. Every
 * property has a default, so a missing key decodes to an empty string, zero or an empty list.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Only diaryid, parent_commentid and the_note are var, so they can be reassigned after decoding;
 * all other fields stay fixed.
 */
data class Comments(
    @JSONField(name = "IUID")
    val IUID: String = "",
    @JSONField(name = "createtime")
    val createtime: String = "",
    @JSONField(name = "diaryid")
    var diaryid: String = "",
    @JSONField(name = "good_num")
    val good_num: Int = 0,
    @JSONField(name = "parent_commentid")
    var parent_commentid: String = "",
    @JSONField(name = "the_note")
    var the_note: String = "",
    @JSONField(name = "userid")
    val userid: String = "",
    @JSONField(name = "userimg")
    val userimg: String = "",
    @JSONField(name = "username")
    val username: String = "",
    @JSONField(name = "child")
    val child: List<CommentsChild> = emptyList()
)
