/*
 * Copies the "tabId" and "index" ints from NotesListFragment's arguments into mTabId and mIndex.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

//NotesListFragment的注入辅助类
class `NotesListFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NotesListFragment
        // Bundle.getInt returns 0 for a missing key, but !! throws NullPointerException if the
        // fragment has no arguments bundle at all.
        substitute.mTabId = substitute.arguments!!.getInt("tabId")
        substitute.mIndex = substitute.arguments!!.getInt("index")
    }
}
