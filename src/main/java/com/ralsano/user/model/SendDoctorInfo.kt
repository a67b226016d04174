/*
 * Carries a required note and space, plus a url that defaults to null.
 */
package com.ralsano.user.model

data class SendDoctorInfo(
    val note: String,
    val space: String,
    val url: String? = null
)
