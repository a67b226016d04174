/*
 * Mutable pair of optional user fields; both stay null until assigned.
 */
package com.ralsano.user.model

data class UpdateUser(
        var nicename:String? = null ,
        var idnumber:String? = null
)
