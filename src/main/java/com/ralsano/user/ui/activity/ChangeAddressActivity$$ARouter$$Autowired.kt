/*
 * Fills ChangeAddressActivity's mIuid and mType from the "iuid" and "type" string extras. A
 * missing extra leaves the field's current value, which the activity initialises to the empty
 * string. Each inject also looks up ARouter's SerializationService.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChangeAddressActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ChangeAddressActivity
    substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
    substitute.mType = substitute.intent.getStringExtra("type") ?: substitute.mType
  }
}
