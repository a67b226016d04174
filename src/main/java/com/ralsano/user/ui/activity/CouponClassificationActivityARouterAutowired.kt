/*
 * Copies the intent extras "iuid", "money" and "time" into the matching fields of the object given
 * to inject, which is cast to CouponClassificationActivity, so no other type is accepted.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CouponClassificationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CouponClassificationActivity
        // iuid keeps its current value when the extra is absent.
        substitute.iuid = substitute.intent.getStringExtra("iuid") ?: substitute.iuid
        substitute.money = substitute.intent.getStringExtra("money")
        substitute.time = substitute.intent.getStringExtra("time")
    }
}
