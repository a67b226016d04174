/*
 * Fills NotesDetailsEditActivity's mIUID from the launching intent's "IUID" string extra when
 * ARouter injects it; the cast throws ClassCastException for any other target.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NotesDetailsEditActivity$$ARouter$$Autowired`: ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NotesDetailsEditActivity
        substitute.mIUID = substitute.intent.getStringExtra("IUID")
    }
}
