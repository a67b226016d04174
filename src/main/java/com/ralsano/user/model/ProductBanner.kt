/*
 * Holds one product banner entry read with fastjson. sort is kept as a String, and missing keys
 * default to empty strings.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class ProductBanner(
        @JSONField(name = "IUID")
        var iUID: String = "",
        @JSONField(name = "img_path")
        var imgPath: String = "",
        @JSONField(name = "productid")
        var productid: String = "",
        @JSONField(name = "sort")
        var sort: String = ""
)
