/*
 * Copies the upper-case "IUID" extra into NotesDetailsConcretelyActivity.mIUID; when it is absent
 * the field keeps its current value.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe

class `NotesDetailsConcretelyActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as NotesDetailsConcretelyActivity
        substitute.mIUID = substitute.intent.getStringExtra("IUID") ?: substitute.mIUID
    }
}
