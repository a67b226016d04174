/*
 * Injects the routed iuid string extra into ExpressActivity.mIuid when ARouter calls inject with
 * that activity.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ExpressActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: ExpressActivity = target as ExpressActivity
    // A missing extra keeps the field's current value instead of assigning null.
    substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
  }
}
