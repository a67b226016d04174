/*
 * Mutable doctor record; the five nullable fields have no defaults and must be passed.
 */
package com.ralsano.user.model

data class Doctor(
    var IUID: String = "",
    var name : String = "",
    var the_level: String?,
    var the_note:String?,
    var ad_img:String?,
    var the_img:String?,
    var levelid : String?)
