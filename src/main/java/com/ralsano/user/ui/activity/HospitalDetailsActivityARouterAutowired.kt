/*
 * During ARouter injection, copies the "IUID" intent extra into HospitalDetailsActivity.IUID. A
 * missing extra keeps the field's current value.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HospitalDetailsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the target is another class.
    val substitute = target as HospitalDetailsActivity
    substitute.IUID = substitute.intent.getStringExtra("IUID") ?: substitute.IUID
  }
}
