/*
 * One image for the large preview viewer, reached through getUrl.
 */
package com.ralsano.user.model

import com.previewlibrary.enitity.IThumbViewInfo

/**
 * 大图预览的一张图片
 */
class PhotoInfo : IThumbViewInfo {
    @JvmField
    var url: String = ""

    override fun getUrl(): String = url
}
