package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 余额
 */
data class Balance( // 余额
        @JSONField(name = "balance_money") val balance_money: Double = 0.0, // 余额
        @JSONField(name = "credit_money") val credit_money: Double = 0.0, // 授信余额
        @JSONField(name = "total_money") val total_money: Double = 0.0 // 总余额
)
