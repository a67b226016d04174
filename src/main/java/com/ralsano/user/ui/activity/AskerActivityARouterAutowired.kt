/*
 * Copies the "isConfirm" boolean extra from the launching intent into an AskerActivity, keeping
 * the field's current value, false by default, when the extra is absent.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AskerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be an AskerActivity, because any other type throws ClassCastException
        // here.
        val substitute = target as AskerActivity
        substitute.isConfirm = substitute.intent.getBooleanExtra("isConfirm", substitute.isConfirm)
    }
}
