/*
 * Copies the "iuid" intent extra into PayPrescriptionActivity.mIuid when ARouter injects that
 * activity's fields.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the @Autowired fields of [PayPrescriptionActivity] from its intent extras.
 */
class `PayPrescriptionActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if any other target is passed in, so this injector serves only that
    // activity.
    val substitute: PayPrescriptionActivity = target as PayPrescriptionActivity
    substitute.mIuid = substitute.intent.getStringExtra("iuid")
  }
}
