/*
 * During ARouter injection, copies the "url" intent extra into ImageActivity.mImageUrl. A missing
 * extra keeps the field's current value.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ImageActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the target is another class.
    val substitute = target as ImageActivity
    substitute.mImageUrl = substitute.intent.getStringExtra("url") ?: substitute.mImageUrl
  }
}
