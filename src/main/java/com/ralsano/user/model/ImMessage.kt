package com.ralsano.user.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 聊天消息。the_class is the item type of IMAdapter (0 text, 1 image, 3 product, 5 prescription,
 * 6 and 40 inquiry, 50 room, 9 voice); left is set on the client, Java reads it as isLeft().
 */
data class ImMessage(var session_id: String = "",
                     var userid: String = "",
                     var touserid: String = "",
                     var chat_note: String = "",
                     var userIMG: String = "",
                     var user_img: String = "",
                     var chat_time: String? = null,
                     var chat_time_stamp: Long = 0,
                     var time_name: String? = null,
                     var the_class: Int = 0,
                     var extendObj: ExtendBean = ExtendBean()) : MultiItemEntity {

    @get:JvmName("isLeft")
    var left: Boolean = false

    override val itemType: Int
        get() = the_class

    data class ExtendBean(var id: String = "",
                          var info: String = "",
                          var img: String = "",
                          var title: String = "",
                          var content: String = "",
                          var link: String = "")
}
