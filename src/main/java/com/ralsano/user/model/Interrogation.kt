/*
 * Holds an inquiry's money amounts, illness note, patient, pregnancy flag and optional doctor,
 * with fastjson @JSONField names mapping each field to a snake_case JSON key.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor; doctorid
 * stays null unless set.
 */
data class Interrogation(
    @JSONField(name = "all_money")
    var allMoney: Double = 0.0,
    @JSONField(name = "doctor_money")
    var doctorMoney: Double = 0.0,
    @JSONField(name = "ill_note")
    var illNote: String = "",
    @JSONField(name = "patientid")
    var patientid: String = "",
    @JSONField(name = "pregnant_flag")
    var pregnantFlag: Int = 0,  // 孕禁判断 0为非孕期或哺乳期，1为孕期，2为哺乳期  -1为不为育龄女性
    @JSONField(name = "doctorid")
    var doctorid:String ?= null
)
