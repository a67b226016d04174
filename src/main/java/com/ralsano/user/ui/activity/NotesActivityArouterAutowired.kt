/*
 * Copies the "isShow" boolean extra into NotesActivity.mIsShow, and keeps the field's current
 * value when the extra is missing.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the class name "<target>$$ARouter$$Autowired"
class `NotesActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if ARouter hands it anything other than a NotesActivity.
        val substitute = `object` as NotesActivity
        substitute.mIsShow = substitute.intent.getBooleanExtra("isShow", substitute.mIsShow)
    }
}
