/*
 * Fills HistoryActivity's autowired fields from its launch intent: "type" into mType and "history"
 * into mHistory, in that order.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HistoryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val targetContext = target as HistoryActivity
        // When an extra is missing, the field's current value is passed as the default, so the
        // field keeps what it had.
        targetContext.mType =
            targetContext.intent.getIntExtra("type", targetContext.mType)
        targetContext.mHistory =
            targetContext.intent.getStringExtra("history") ?: targetContext.mHistory
    }

}
