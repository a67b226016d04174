package com.ralsano.user.model

/**
 * 图片+文字对应的bean
 */
data class IconTopText(
        var drawableId: Int,
        var title: String
)
