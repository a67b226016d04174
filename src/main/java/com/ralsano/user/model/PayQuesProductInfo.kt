/*
 * Holds one entry of the detail list in a PayQuesInfo purchase request, binding each field to its
 * JSON key through fastjson.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every field is a String that defaults to empty.
 */
data class PayQuesProductInfo(
	@JSONField(name = "productid") val productid: String = "",
	@JSONField(name = "productpoaid") val productpoaid: String = "",
	@JSONField(name = "share_id") val share_id: String = "",
	@JSONField(name = "shop_cart_id") val shop_cart_id: String="",
	@JSONField(name = "the_num") val the_num: String = ""
)
