/*
 * Holds one chat record for JSON exchange through fastjson, where each @JSONField name binds a
 * snake_case or uppercase key, such as chat_time_stamp or IUID, to a Kotlin property.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * askid, patientid, toUserImg, toUserName and touserid are nullable and have no default, so every
 * constructor call must pass them. The other properties fall back to an empty string or zero when
 * omitted.
 */
data class Message(
        @JSONField(name = "askid")
        val askid: String?,
        @JSONField(name = "chat_note")
        val chatNote: String? = "",
        @JSONField(name = "chat_time")
        val chatTime: String? = "",
        @JSONField(name = "chat_time_stamp")
        val chatTimeStamp: Long = 0,
        @JSONField(name = "IUID")
        val iUID: String? = "",
        @JSONField(name = "doctorid")
        val doctorid: String? = "",
        @JSONField(name = "patientid")
        val patientid: String?,
        @JSONField(name = "read_num")
        val readNum: Int = 0,
        @JSONField(name = "source_flag")
        val sourceFlag: Int = 0,
        @JSONField(name = "the_class_flag")
        val theClassFlag: Int = 0,
        @JSONField(name = "to_user_img")
        val toUserImg: String?,
        @JSONField(name = "to_user_name")
        val toUserName: String?,
        @JSONField(name = "touserid")
        val touserid: String?,

        @JSONField(name = "ask_flag")
        val ask_flag: Int = 0,
        @JSONField(name = "userid")
        val userid: String? = "",
        @JSONField(name = "time_name")
        val time_name: String? = "",
        @JSONField(name = "session_id")
        val sessionid: String? = ""
)
