/*
 * Carries a product id, a productpoaid, a count and a nullable share id, each mapped to the
 * matching JSON key for fastjson.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class ProductPayDetail(
        @JSONField(name = "productid")
        var productid: String = "",
        @JSONField(name = "productpoaid")
        var productpoaid: String = "",
        @JSONField(name = "the_num")
        var the_num: Int = 0,
        @JSONField(name = "share_id")
        var share_id: String? = ""
)
