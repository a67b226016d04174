/*
 * Pulls the "index" int and the "list" parcelable array out of a CouponFragment's arguments bundle
 * and assigns them to its fields, so the fragment can build its list from them.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.model.CouponBean

/** Injects the "index" and "list" arguments into [CouponFragment]. */
class `CouponFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as CouponFragment
    substitute.mIndex = substitute.arguments!!.getInt("index")
    // Throws if the fragment has no arguments bundle or the bundle has no "list" entry, whereas a
    // missing "index" just yields 0 from getInt.
    substitute.mCouponBeanList = substitute.arguments!!.getParcelableArrayList<CouponBean>("list")!!
  }
}
