package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by name, so the name must keep the "$$ARouter$$Autowired" suffix
class `IM1Fragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as IM1Fragment

        // Reads the "touserId" argument, and keeps the field's current value when the key is
        // missing. The key must match the @Autowired name on the fragment.
        substitute.touserId =  substitute.arguments!!.getString("touserId") ?: substitute.touserId


    }
}
