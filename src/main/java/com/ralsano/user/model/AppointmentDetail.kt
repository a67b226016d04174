/*
 * A leaf node for one bookable slot, shown under a doctor's AppointmentTitle in the appointment
 * tree.
 */
package com.ralsano.user.model

import com.chad.library.adapter.base.entity.node.BaseNode

/** One bookable time slot of a doctor. */
class AppointmentDetail(
    var IUID: String = "",
    var am_pm: String = "",
    var time: String = "",
    var price: Double = 0.0,
    var doctor_class: String = "",
    var remaining_num: Int = 0
) : BaseNode() {
    /**
     * Always null, because a slot has no children and never expands.
     */
    override val childNode: MutableList<BaseNode>? get() = null
}
