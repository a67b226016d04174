/*
 * Fastjson-mapped data class pairing a name with a list of DoctorContent entries.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class DoctorNav(
        @JSONField(name = "content") val content: List<DoctorContent>,
        @JSONField(name = "name") val name: String
)
