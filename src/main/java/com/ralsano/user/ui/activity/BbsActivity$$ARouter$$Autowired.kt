/*
 * Copies the "iuid" extra into BbsActivity.mIuid, keeping the field's current value when the extra
 * is absent.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `BbsActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as BbsActivity
        substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
    }
}
