/*
 * Groups the Product, ProjectClass and CouponInfo lists that fastjson fills; each list defaults to
 * empty, and each JSONField name must match its incoming key exactly.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class CouponProduct(@JSONField(name = "produtct") val produtct: MutableList<Product>? = mutableListOf<Product>(),
                         @JSONField(name = "the_class")val the_class:MutableList<ProjectClass>? = mutableListOf<ProjectClass>(),
                         @JSONField(name = "info")val info:MutableList<CouponInfo>? = mutableListOf<CouponInfo>())
