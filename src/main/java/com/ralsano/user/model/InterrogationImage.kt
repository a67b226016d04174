package com.ralsano.user.model

/**
 * The meaning of url depends on type, so always set both together.
 */
data class InterrogationImage(
    var  type: Boolean= false,  //false 为baseUrl图片 true为文件
    var  url: String="",
)
