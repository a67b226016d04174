/*
 * Text entry record in which only isShow is mutable and userId may be null.
 */
package com.ralsano.user.model

data class Language(
    val create_time: String,
    val iuid: String,
    val term_type: Int,
    val textContent: String,
    val userId: String? = null,
    var isShow: Boolean = false
)
