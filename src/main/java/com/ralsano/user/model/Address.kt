/*
 * Holds one address record that fastjson reads and writes, with each annotated property bound to
 * its exact JSON key, so that Kotlin names such as theAdd map to keys like the_add.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Every property has a default (empty string, 0, 0.0 or false), so Kotlin also generates a
 * no-argument constructor. isEdit and isSelector have no explicit JSON key.
 */
data class Address(
        @JSONField(name = "city")
        var city: String = "",
        @JSONField(name = "default_flag")
        var defaultFlag: Int = 0,
        @JSONField(name = "IUID")
        var iUID: String = "",
        @JSONField(name = "name")
        var name: String = "",
        @JSONField(name = "phone")
        var phone: String = "",
        @JSONField(name = "province")
        var province: String = "",
        @JSONField(name = "the_add")
        var theAdd: String = "",
        @JSONField(name = "userAddress")
        var userAddress: String = "",
        @JSONField(name = "userid")
        var userid: String = "",
        @JSONField(name = "zone")
        var zone: String = "",
        @JSONField(name = "man_name")
        var man_name: String = "",
        @JSONField(name = "man_phone")
        var man_phone: String = "",
        @JSONField(name = "address")
        var address: String = "",
        @JSONField(name = "kuaidi_price")
        var kuaidi_price: Double = 0.0,
        var isEdit: Boolean = false,
        var isSelector: Boolean = false)
