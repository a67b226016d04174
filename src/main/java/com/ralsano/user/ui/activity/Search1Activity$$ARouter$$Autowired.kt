/*
 * Fills Search1Activity.mSearchName from the intent's "searchName" string extra during ARouter
 * injection. The object passed in must be a Search1Activity, and a missing extra makes the !!
 * throw a NullPointerException.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `Search1Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as Search1Activity
        substitute.mSearchName = substitute.intent.getStringExtra("searchName")!!
    }
}
