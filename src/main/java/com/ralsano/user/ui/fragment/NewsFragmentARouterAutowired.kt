/*
 * Copies the "tab" string from NewsFragment's arguments bundle into its mTab field.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

//NewsFragment的注入辅助类
class `NewsFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NewsFragment
        // Both !! operators throw NullPointerException if the fragment has no arguments or no
        // "tab" string.
        substitute.mTab = substitute.arguments!!.getString("tab")!!
    }
}
