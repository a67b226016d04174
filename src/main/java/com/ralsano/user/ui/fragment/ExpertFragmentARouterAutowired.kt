/*
 * Copies the "tab" string from an ExpertFragment's arguments into its mTabStr when ARouter injects
 * the fragment.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ExpertFragment$$ARouter$$Autowired`:ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute:ExpertFragment = target as ExpertFragment
        // The arguments!! call throws if the fragment was created without arguments.
        substitute.mTabStr = substitute.arguments!!.getString("tab")
    }
}
