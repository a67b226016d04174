/*
 * Groups three plain text strings, with no JSON key mapping.
 */
package com.ralsano.user.model

data class Benefits(
    val text1: String,
    val text2: String,
    val text3: String
)
