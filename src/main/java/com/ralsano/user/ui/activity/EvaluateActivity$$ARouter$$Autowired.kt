/*
 * Copies the "id" intent extra into EvaluateActivity.mId when ARouter injects the activity, using
 * an empty string if the extra is missing; it also looks up the serialization service.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EvaluateActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as EvaluateActivity

        substitute.mId = substitute.intent.getStringExtra("id") ?: ""
    }
}
