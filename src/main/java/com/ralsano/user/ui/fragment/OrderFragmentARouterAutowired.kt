/*
 * Copies the "index" argument into OrderFragment.mIndex when ARouter injects the fragment.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `OrderFragment$$ARouter$$Autowired` : ISyringe {
    private lateinit var serializationService : SerializationService

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        with((target as OrderFragment)) {
            // Throws if the fragment has no arguments, and a missing key yields 0.
            mIndex = arguments!!.getInt("index")
        }
    }
}
