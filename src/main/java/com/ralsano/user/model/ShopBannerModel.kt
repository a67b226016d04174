/*
 * Groups two mutable Banner lists, banner and nav, each starting empty when not given.
 */
package com.ralsano.user.model

import java.util.ArrayList

data class ShopBannerModel(var banner: ArrayList<Banner> = ArrayList(),
                           var nav : ArrayList<Banner> = ArrayList()) {
}
