/*
 * Copies the route arguments into a BbsFragment: a missing "position" gives 0, a missing "iuid"
 * keeps the current field value, and missing arguments throw.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.template.ISyringe

class `BbsFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as BbsFragment
        substitute.mPosition = substitute.arguments!!.getInt("position")
        substitute.mIuid = substitute.arguments!!.getString("iuid") ?: substitute.mIuid
    }
}
