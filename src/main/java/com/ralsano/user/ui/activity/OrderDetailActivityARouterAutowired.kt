/*
 * Sets OrderDetailActivity.mData from the intent's data extra, and keeps the current value when
 * that extra is absent.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
                        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other kind of target is passed in.
        val substitute = target as OrderDetailActivity
        // No Parcelable values found.
        substitute.mData = substitute.intent.getStringExtra("data") ?: substitute.mData
    }
}
