/*
 * Fills three Search2Activity fields from intent extras. The "isSearchName" boolean falls back to
 * the field's current value, and the "searchName" and "tab" strings leave their fields unchanged
 * when missing. Note that the key "tab" feeds mTabStr.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `Search2Activity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as Search2Activity
    substitute.mIsSearchName = substitute.intent.getBooleanExtra("isSearchName", substitute.mIsSearchName)
    substitute.mSearchName = substitute.intent.getStringExtra("searchName") ?: substitute.mSearchName
    substitute.mTabStr = substitute.intent.getStringExtra("tab") ?: substitute.mTabStr
  }
}
