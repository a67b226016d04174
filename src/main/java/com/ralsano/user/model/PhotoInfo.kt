package com.ralsano.user.model

import com.previewlibrary.enitity.IThumbViewInfo

/**
 * 预览的一张图片 (GPreviewBuilder.setData)
 */
class PhotoInfo : IThumbViewInfo {
    @JvmField
    var url: String = ""

    override fun getUrl(): String = url
}
