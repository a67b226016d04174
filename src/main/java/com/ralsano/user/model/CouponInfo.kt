/*
 * Carries a coupon's start time, end time and title, each defaulting to an empty string.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class CouponInfo(
    @JSONField(name = "start_time")val start_time:String? = "",
    @JSONField(name = "end_time")val end_time:String? = "",
    @JSONField(name = "title")val title:String? = "")
