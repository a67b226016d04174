/*
 * Fastjson-mapped result with confidence, text and value; only text lacks a constructor default.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class TestResult(
        @JSONField(name = "confidence") val confidence: String = "",
        @JSONField(name = "text") val text: String?,
        @JSONField(name = "value") val value: Int = 0
)
