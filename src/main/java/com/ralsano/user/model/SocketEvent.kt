/*
 * Pairs an event string with a user id, both defaulting empty.
 */
package com.ralsano.user.model

data class SocketEvent(var event:String="",
                       var userid:String="")
