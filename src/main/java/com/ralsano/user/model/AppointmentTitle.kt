package com.ralsano.user.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/** A doctor in the appointment list, with their time slots as children. */
class AppointmentTitle(
    var IUID: String = "",
    var img: String = "",
    var name: String = "",
    var the_level: String = "",
    var the_note: String = "",
    override var childNode: MutableList<BaseNode>? = null
) : BaseExpandNode()
