/*
 * Maps one asker record to and from JSON via fastjson, keyed by each @JSONField name, such as
 * birt_date onto birtDate.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

data class Asker(
        @JSONField(name = "age") var age: Int = 0,
        @JSONField(name = "birt_date") var birtDate: String = "",
        @JSONField(name = "create_time") var createTime: String = "",
        @JSONField(name = "IUID") var iUID: String = "",
        @JSONField(name = "name") var name: String = "",
        @JSONField(name = "sex") var sex: String = "",
        @JSONField(name = "userid") var userid: String = "",
        var isSelect: Boolean = false // 是否选择
)
