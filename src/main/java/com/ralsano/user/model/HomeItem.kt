package com.ralsano.user.model

/**
 * 首页分页数据。width and height start at 0 until the adapter has measured the image.
 */
data class HomeItem(var id: String = "",
                    var type: String? = "",
                    var img: String? = "",
                    var tag: String? = null,
                    var title: String = "",
                    var note: String = "",
                    var width: Int = 0,
                    var height: Int = 0)
