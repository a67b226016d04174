/*
 * Copies route arguments into InquiryDetailActivity: a present "id" extra replaces mId, and
 * without one mId keeps its current value.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InquiryDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // Looks up the serialization service on each injection.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as InquiryDetailActivity
        substitute.mId = substitute.intent.getStringExtra("id") ?: substitute.mId
    }

}
