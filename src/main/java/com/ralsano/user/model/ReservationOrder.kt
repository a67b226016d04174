/*
 * Carries one reservation order, binding each Kotlin property to its JSON key through fastjson
 * @JSONField names such as am_pm, patient_id and the_date, so serialized and parsed JSON use those
 * keys.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; rightFlag is the
 * only Int and defaults to 0, while all others default to empty strings.
 */
data class ReservationOrder(
    @JSONField(name = "am_pm") var amPm: String = "",
    @JSONField(name = "depart") var depart: String = "",
    @JSONField(name = "doctor") var doctor: String = "",
    @JSONField(name = "doctorid") var doctorid: String = "",
    @JSONField(name = "doctortimeid") var doctortimeid: String = "",
    @JSONField(name = "iuid") var iuid: String = "",
    @JSONField(name = "patient_id") var patientId: String = "",
    @JSONField(name = "right_flag") var rightFlag: Int = 0,
    @JSONField(name = "the_class") var theClass: String = "",
    @JSONField(name = "the_date") var theDate: String = "",
    @JSONField(name = "time_name") var timeName: String = "",
    @JSONField(name = "timeid") var timeid: String = "",
    @JSONField(name = "userid") var userid: String = ""
)
