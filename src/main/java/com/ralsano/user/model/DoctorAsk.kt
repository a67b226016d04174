/*
 * Immutable record whose properties fastjson binds to JSON keys of the same names through
 * JSONField.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class DoctorAsk(
   @JSONField(name = "hospital")  val hospital:String? = "",
   @JSONField(name = "link")    val link:String? = "",
   @JSONField(name = "money")    val money:Double = 0.0,
   @JSONField(name = "note")    val note:String = "",
   @JSONField(name = "price")   val price:String = "",
   @JSONField(name = "the_type")    val the_type:Int = 0,
   @JSONField(name = "title")   val title:String = "",
   @JSONField(name = "the_img")   val the_img:String? = ""
)
