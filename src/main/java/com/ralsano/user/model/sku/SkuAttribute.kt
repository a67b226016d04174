/*
 * One attribute of a sku as a key and value, both empty by default.
 */
package com.ralsano.user.model.sku

data class SkuAttribute(var key: String = "", var value: String = "")
