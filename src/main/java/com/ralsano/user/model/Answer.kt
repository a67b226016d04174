/*
 * Maps one answer record to and from JSON via fastjson; each @JSONField name sets the JSON key,
 * such as good_num onto goodNum.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * All parameters are defaulted vars, so JSON keys that are missing keep their defaults.
 */
data class Answer(
        @JSONField(name = "bbsid") var bbsid: String = "",
        @JSONField(name = "create_time") var createTime: String = "",
        @JSONField(name = "accept") var accept: Int = 0,
        @JSONField(name = "good_num") var goodNum: Int = 0,
        @JSONField(name = "IUID") var iUID: String = "",
        @JSONField(name = "the_note") var theNote: String = "",
        @JSONField(name = "the_sort") var theSort: Int = 0,
        @JSONField(name = "user_img") var userImg: String = "",
        @JSONField(name = "userid") var userid: String = "",
        @JSONField(name = "username") var username: String = ""
)
