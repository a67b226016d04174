/*
 * Holds the shop page's carousel images and navigation entries in two lists.
 */
package com.ralsano.user.model

import java.util.ArrayList

/**
 * 商城轮播图和导航。Both lists default to empty.
 */
data class ShopBanner(var banner: ArrayList<Banner> = ArrayList(),
                      var nav: ArrayList<NavBean> = ArrayList()) {

    /**
     * Each field defaults to empty but is nullable, so a null set by parsing can replace the
     * default and readers must allow for it.
     */
    data class NavBean(var the_img: String? = "",
                       var title: String? = "",
                       var the_note: String? = "",
                       var the_url: String? = "")
}
