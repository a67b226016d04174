/*
 * Groups chat records under the JSON key chats together with a userid; both default to empty.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class MessageModel(
        @JSONField(name = "chats")
        var chats: List<Message> = emptyList(),

        @JSONField(name = "userid")
        var userid: String = ""
)
