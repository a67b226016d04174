/*
 * Copies the list and shareId string extras of the launching intent into the matching
 * ConfirmActivity fields.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ConfirmActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  
  override fun inject(`object`: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = `object` as ConfirmActivity
    // A missing extra gives null, so the field keeps its initial value.
    substitute.mList = substitute.intent.getStringExtra("list") ?: substitute.mList
    substitute.shareId = substitute.intent.getStringExtra("shareId") ?: substitute.shareId
  }
}
