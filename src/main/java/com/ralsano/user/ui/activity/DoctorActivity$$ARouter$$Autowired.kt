/*
 * Copies the "iuid" intent extra into a DoctorActivity's mIuid field. When the extra is absent,
 * the field keeps its current value, and the SerializationService looked up first is stored but
 * not read here.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DoctorActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as DoctorActivity
    substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
  }
}
