/*
 * Copies the "unionId" intent extra into BindingActivity.mUnionId when ARouter injects the
 * activity, keeping the existing value if getStringExtra returns null.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `BindingActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BindingActivity
        substitute.mUnionId = substitute.intent.getStringExtra("unionId") ?: substitute.mUnionId
    }
}
