package com.ralsano.user.common

import com.ralsano.user.MyApp
import com.ralsano.user.R

object ApiServices {
    /** The app server's address, ending in "/": the system property api.baseUrl, else the setting api_base_url. */
    val baseUrl: String
        get() = System.getProperty("api.baseUrl") ?: MyApp.instance.getString(R.string.api_base_url)
}
