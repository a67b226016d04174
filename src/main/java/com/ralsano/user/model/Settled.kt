/*
 * Holds one hospital's summary counts, name, logo, id and level, each read from a snake_case JSON
 * key through fastjson annotations.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * The JSON key hospital_booking_num fills the property named title; the_level has no default, so
 * every construction must supply it.
 */
data class Settled(
    @JSONField(name = "hospital_booking_num")
    val title: Int=0,
    @JSONField(name = "hospital_diary_num")
    val hospital_diary_num: Int=0,
    @JSONField(name = "hospital_logo")
    val hospital_logo: String="",
    @JSONField(name = "hospital_name")
    val hospital_name: String="",
    @JSONField(name = "hospital_project_num")
    val hospital_project_num: Int=0,
    @JSONField(name = "id")
    val id: String="",
    @JSONField(name = "the_level")
    val the_level: Float
)
