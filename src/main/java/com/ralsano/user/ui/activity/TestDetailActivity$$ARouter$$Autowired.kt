/*
 * Copies the "iuid" extra into TestDetailActivity.mIuid, or keeps the current value if the extra
 * is absent.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `TestDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as TestDetailActivity
        substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
    }
}
