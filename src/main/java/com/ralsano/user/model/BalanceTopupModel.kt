package com.ralsano.user.model

/**
 * 充值套餐
 */
data class BalanceTopupModel(var iuid: String = "",
                             var name: String = "",
                             var money: String = "",
                             var note: String = "",
                             var coupon_note: String = "")
