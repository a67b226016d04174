/*
 * Callbacks for an add-image tap and a submit that carries the entered text.
 */
package com.ralsano.user.other

interface OnBbsClickListener {
    fun addImageClick()
    fun submitClick(inpurStr: String)
}
