/*
 * Copies the "path" and "unionId" string extras from a MessageLoginActivity's launching intent
 * into its mPath and mUnionId fields. The target is cast unchecked, so any other type throws, and
 * a missing extra leaves its field null.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessageLoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute: MessageLoginActivity = target as MessageLoginActivity
        substitute.mPath = substitute.intent.getStringExtra("path")
        substitute.mUnionId = substitute.intent.getStringExtra("unionId")
    }
}
