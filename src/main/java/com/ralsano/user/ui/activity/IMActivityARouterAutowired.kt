/*
 * Fills six IMActivity fields from string intent extras, keeping each field's current value when
 * its extra is missing. The keys mix styles: "session_id" feeds mSessionId and "goods" feeds
 * mGoods, while the rest are camel case. A launcher must use exactly these keys.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IMActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as IMActivity
    substitute.mToUserId = substitute.intent.getStringExtra("toUserId") ?: substitute.mToUserId
    substitute.mToUserName = substitute.intent.getStringExtra("toUserName") ?: substitute.mToUserName
    substitute.mPatientId = substitute.intent.getStringExtra("patientId") ?: substitute.mPatientId
    substitute.mAskId = substitute.intent.getStringExtra("askId") ?: substitute.mAskId
    substitute.mSessionId = substitute.intent.getStringExtra("session_id") ?: substitute.mSessionId
    substitute.mGoods = substitute.intent.getStringExtra("goods") ?: substitute.mGoods
  }
}
