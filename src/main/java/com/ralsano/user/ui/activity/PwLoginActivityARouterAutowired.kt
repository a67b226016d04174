/*
 * Copies the launching intent's "path" string extra into PwLoginActivity.mPath during ARouter
 * injection, leaving it null when absent.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this class by its name
class `PwLoginActivity$$ARouter$$Autowired`() : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws unless target is a PwLoginActivity.
        val substitute: PwLoginActivity = target as PwLoginActivity
        substitute.mPath = substitute.getIntent().getStringExtra("path")
    }
}
