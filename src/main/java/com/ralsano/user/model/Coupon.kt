/*
 * Wraps a coupon response: code, count, CouponBean items and an optional msg.
 */
package com.ralsano.user.model

data class Coupon(
    val code: Int,
    val count: Int,
    val data: List<CouponBean>,
    val msg: Any? = null
)
