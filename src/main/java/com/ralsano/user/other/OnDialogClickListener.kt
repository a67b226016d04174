/*
 * Single callback that hands over the entered text when the user confirms.
 */
package com.ralsano.user.other

interface OnDialogClickListener {
    fun sureClick(inputStr: String)
}
