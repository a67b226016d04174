package com.ralsano.user.model

/**
 * 日记本某天的术前/术后图片
 */
data class NoteDetailsImgDto(
    var time: String = "",
    var imgs: List<String> = emptyList()
)
