/*
 * A titled, selectable group holding a mutable list of ProductRight items.
 */
package com.ralsano.user.model

import java.util.ArrayList

class ProductLeft {
    var title = ""
    var isSelect = false
    var list = ArrayList<ProductRight>()
}
