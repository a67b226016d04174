/*
 * Holds a short hospital record that fastjson fills from JSON, mapping photo_logo and the_note to
 * camel-case properties; absent keys leave empty strings.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class HospitalBean(@JSONField(name = "IUID")
                    val IUID:String = "",
                    @JSONField(name = "company")
                    val company:String = "",
                    @JSONField(name = "photo_logo")
                    val photoLogo:String = "",
                    @JSONField(name = "the_note")
                    val theNote:String = "")
