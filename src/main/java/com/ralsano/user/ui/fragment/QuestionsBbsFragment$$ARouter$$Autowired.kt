package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by name to inject the fragment's @Autowired fields
class `QuestionsBbsFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as QuestionsBbsFragment
    // This throws if the fragment has no arguments. A bundle lacking "index" gives 0, so the
    // fragment loads by type.
    substitute.mIndex = substitute.arguments!!.getInt("index")
  }
}
