/*
 * Copies the "index" int from the fragment's arguments into mIndex when ARouter injects it; null
 * arguments make the !! throw, while a missing key gives 0.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by its class name
class `SearchHospitalListFragment$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService =  ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SearchHospitalListFragment
        substitute.mIndex = substitute.arguments?.getInt("index")!!
    }
}
