/*
 * Copies the `type`, `typeid` and `title` intent extras into the matching fields of a
 * `ProductClassificationActivity` passed to `inject`.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ProductClassificationActivity$$ARouter$$Autowired`: ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val target = `object` as ProductClassificationActivity
    // Each read passes the field's current value as the fallback, so a missing extra leaves that
    // field at its declared default.
    target.mType = target.intent.getIntExtra("type", target.mType)
    target.mTypeid = target.intent.getStringExtra("typeid") ?: target.mTypeid
    target.mTitle = target.intent.getStringExtra("title") ?: target.mTitle
  }

}
