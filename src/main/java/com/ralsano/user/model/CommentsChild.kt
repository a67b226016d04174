/*
 * Maps one reply inside a Comments child list from JSON with fastjson. Absent keys fall back to
 * empty strings or a zero good_num.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Here child is a nullable String, not a list, so this type cannot hold further nested replies;
 * every property is val.
 */
data class CommentsChild(
    @JSONField(name = "IUID")
    val IUID: String = "",
    @JSONField(name = "child")
    val child: String? = "",
    @JSONField(name = "diaryid")
    val diaryid: String = "",
    @JSONField(name = "good_num")
    val good_num: Int = 0,
    @JSONField(name = "parent_commentid")
    val parent_commentid: String = "",
    @JSONField(name = "the_note")
    val the_note: String = "",
    @JSONField(name = "userid")
    val userid: String = "",
    @JSONField(name = "userimg")
    val userimg: String = "",
    @JSONField(name = "username")
    val username: String = ""
)
