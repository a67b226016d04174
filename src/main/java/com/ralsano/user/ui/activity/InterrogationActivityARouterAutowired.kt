/*
 * Copies the isDoctor, isIMRequest, isPrescription, PatientId and iuid intent extras into
 * InterrogationActivity's autowired fields.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InterrogationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * The current field values serve as defaults, so a missing extra leaves the field unchanged.
     */
    override fun inject(target: Any) {
        // The serialization service is looked up through ARouter on each inject call.
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as InterrogationActivity
        substitute.mIsDoctor = substitute.intent.getBooleanExtra(
            "isDoctor", substitute.mIsDoctor
        )
        substitute.mIsIMRequest = substitute.intent.getBooleanExtra(
            "isIMRequest", substitute.mIsIMRequest
        )
        substitute.mIsPrescription = substitute.intent.getBooleanExtra(
            "isPrescription", substitute.mIsPrescription
        )
        // A null string extra keeps the field's existing value.
        substitute.mPatientId = substitute.intent.getStringExtra("PatientId") ?: substitute.mPatientId
        substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
    }
}
