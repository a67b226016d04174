/*
 * Reads the boolean "select" intent extra into AddressActivity.mIsSelect, falling back to the
 * field's current value when the extra is absent.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AddressActivity$$ARouter$$Autowired` constructor(): ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AddressActivity
        // Keeping the current value as the default leaves mIsSelect false unless the caller passed
        // true.
        substitute.mIsSelect = substitute.intent.getBooleanExtra("select", substitute.mIsSelect)

    }
}
