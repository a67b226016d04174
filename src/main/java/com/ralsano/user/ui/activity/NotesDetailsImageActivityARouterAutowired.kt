/*
 * Copies the three routed extras from the activity's intent into its @Autowired fields, keeping
 * each field's current value when an extra is missing.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NotesDetailsImageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
                serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NotesDetailsImageActivity
        // No Parcelable values found.
        substitute.isBefore = substitute.intent.getIntExtra("isBefore", substitute.isBefore)
                            substitute.IUID = substitute.intent.getStringExtra("IUID") ?: substitute.IUID
                              substitute.mclas = substitute.intent.getStringExtra("clas") ?: substitute.mclas
    }
}
