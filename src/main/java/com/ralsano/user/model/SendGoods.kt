/*
 * Immutable holder that pairs a string id with title, content and image strings.
 */
package com.ralsano.user.model

data class SendGoods(
    val content: String,
    val id: String,
    val img: String,
    val title: String
)
