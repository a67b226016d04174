/*
 * When ARouter injects a Confirm2Activity, this copies the iuid, date and am_pm intent extras into
 * the activity's matching fields. The serialization service is looked up first. The target must be
 * a Confirm2Activity, or the cast throws.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `Confirm2Activity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as Confirm2Activity
    substitute.mIuid = substitute.intent.getStringExtra("iuid")
    substitute.mDate = substitute.intent.getStringExtra("date")
    substitute.mAmOrPm = substitute.intent.getStringExtra("am_pm")
  }
}
