package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 消息
 */
data class Notice(
    @JSONField(name = "Accessid") val accessid:Int=0,
    @JSONField(name = "haveRead") val haveRead:Int=0,
    @JSONField(name = "IUID") val iUID:String="",
    @JSONField(name = "the_note") val theNote:String="",
    @JSONField(name = "the_time") val theTime:String="",
    @JSONField(name = "title") val title:String="",
    @JSONField(name = "userId") val userId:String=""
)
