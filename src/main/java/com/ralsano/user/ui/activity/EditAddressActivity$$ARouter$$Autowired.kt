/*
 * Copies the "iuid" and "isEdit" intent extras into an EditAddressActivity's matching fields when
 * ARouter injects it.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EditAddressActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as EditAddressActivity
        // getStringExtra gives null for a missing key, so the elvis keeps the field's current
        // value, which is empty by default.
        substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
        substitute.mIsEdit = substitute.intent.getBooleanExtra("isEdit", substitute.mIsEdit)

    }
}
