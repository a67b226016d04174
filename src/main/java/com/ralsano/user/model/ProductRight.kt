/*
 * A plain mutable holder for one item's price, id, name, url and space.
 */
package com.ralsano.user.model

class ProductRight {
    var price = 0.0
    var id = ""
    var name = ""
    var url = ""
    var space = ""
}
