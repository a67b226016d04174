package com.ralsano.user.model

/**
 * 聊天记录：one page of chats and the consultation they belong to.
 */
data class MessgeModel(var chats: ArrayList<ImMessage> = ArrayList(),
                       var info: InfoBean = InfoBean()) {

    data class InfoBean(var doctorid: String? = "",
                        var ask_flag: Int = 0)
}
