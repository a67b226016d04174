/*
 * Fills PrescriptionFragment.mIndex from the fragment's arguments.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PrescriptionFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PrescriptionFragment
    // Reads the "index" int; a fragment with no arguments bundle throws here.
    substitute.mIndex = substitute.arguments!!.getInt("index") 
  }
}
