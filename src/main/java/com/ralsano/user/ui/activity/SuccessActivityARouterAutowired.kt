/*
 * Fills SuccessActivity.mType for ARouter: inject casts the target to SuccessActivity, so any
 * other target throws ClassCastException, then copies the "type" intent string extra, using an
 * empty string when it is absent.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SuccessActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as SuccessActivity
        substitute.mType = substitute.intent.getStringExtra("type") ?: ""
    }
}
