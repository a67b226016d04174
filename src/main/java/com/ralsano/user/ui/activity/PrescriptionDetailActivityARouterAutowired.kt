/*
 * Copies the iuid and isRefunded intent extras into the PrescriptionDetailActivity passed to
 * inject. When the isRefunded extra is absent, the field keeps its current value.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PrescriptionDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = `object` as PrescriptionDetailActivity
    substitute.mIuid = substitute.intent.getStringExtra("iuid")
    substitute.isRefunded = substitute.intent.getBooleanExtra("isRefunded", substitute.isRefunded)
  }

}
