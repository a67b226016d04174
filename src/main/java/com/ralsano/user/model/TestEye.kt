/*
 * Holds an integer id and two text fields, all with defaults.
 */
package com.ralsano.user.model

data class TestEye(
        var id:Int=0,
        var text1:String="",
        var text2:String=""
)
