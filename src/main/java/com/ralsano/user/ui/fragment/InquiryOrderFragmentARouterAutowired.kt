/*
 * Copies the "index" route argument into InquiryOrderFragment.mIndex when ARouter calls inject
 * with that fragment.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name
class `InquiryOrderFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as InquiryOrderFragment
    // The !! throws if the fragment has no arguments, and a missing key reads as 0.
    substitute.mIndex = substitute.arguments!!.getInt("index")
  }
}
