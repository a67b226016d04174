/*
 * Groups a product, its settled data, a favourite flag and drug text for fastjson; product and
 * settled have no defaults, so each needs a value.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class ProductInfoModel(
        @JSONField(name = "fav")
        var fav: Boolean = false,
        @JSONField(name = "drug")
        var drug: String? = "",
        @JSONField(name = "product")
        var product: ProductInfo,
        @JSONField(name = "settled")
        var settled: Settled
)
