/*
 * Holds the name, phone and address for an order; all three are required and can be reassigned.
 */
package com.ralsano.user.model

data class AddOrderHead(
    var name: String,
    var phone: String,
    var address: String
)
