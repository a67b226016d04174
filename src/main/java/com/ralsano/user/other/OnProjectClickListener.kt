/*
 * Two callbacks: one passes a left-side id, the other a right-side name and id.
 */
package com.ralsano.user.other

interface OnProjectClickListener {
    fun leftClick(leftId: String)
    fun rightClick(rightName: String, rightId: String)
}
