/*
 * Sets a SearchBbsFragment's index from its arguments; a missing key gives 0 and missing arguments
 * throw.
 */
package com.ralsano.user.ui.fragment

import com.alibaba.android.arouter.facade.template.ISyringe

class `SearchBbsFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as SearchBbsFragment
        substitute.mIndex = substitute.arguments!!.getInt("index")
    }
}
