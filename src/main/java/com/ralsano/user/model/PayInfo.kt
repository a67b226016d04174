/*
 * The balance and usable coupons shown before paying; card may be null.
 */
package com.ralsano.user.model

/**
 * 下单前的支付信息：余额与可选优惠券
 */
data class PayInfo(var card: CardBean? = CardBean(), var couponse: ArrayList<CouponBean> = arrayListOf()) {
    data class CardBean(var balance_money: Double = 0.0)
}
