/*
 * Holds one expert record read with fastjson, mapping JSON keys such as departid_all, IUID,
 * the_star and fact_price onto camelCase Kotlin properties.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every property has a default, so an instance built without some values keeps empty strings, 0
 * for the_star and 0.0 for fact_price.
 */
data class Expert(
    @JSONField(name = "departid")
    val departid: String = "",
    @JSONField(name = "departid_all")
    val departidAll: String = "",
    @JSONField(name = "hospital")
    val hospital: String = "",
    @JSONField(name = "IUID")
    val iUID: String = "",
    @JSONField(name = "name")
    val name: String = "",
    @JSONField(name = "sex")
    val sex: String = "",
    @JSONField(name = "the_img")
    val theImg: String = "",
    @JSONField(name = "the_level")
    val theLevel: String = "",
    @JSONField(name = "the_note")
    val theNote: String = "",
    @JSONField(name = "the_spec")
    val theSpec: String = "",
    @JSONField(name = "the_star")
    val theStar: Int = 0,
    @JSONField(name = "fact_price")
    val factPrice: Double = 0.0
)
