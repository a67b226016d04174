/*
 * Copies routed intent extras into WebActivity's fields by key. Each field is overwritten only
 * when its extra is present; otherwise the field keeps the value it already holds.
 */
package com.ralsano.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the @Autowired fields of WebActivity from its intent extras.
 */
class `WebActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Looked up from ARouter at the start of every inject call.
     */
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is null or is not a WebActivity.
        val substitute = target as WebActivity
        // Example: an intent with type=2 and no "title" sets mType to 2 and leaves mTitle as its
        // initial "".
        substitute.mType = substitute.intent.getIntExtra("type", substitute.mType)
        substitute.mTypeTitle = substitute.intent.getStringExtra("Type_title") ?: substitute.mTypeTitle
        substitute.mTitle = substitute.intent.getStringExtra("title") ?: substitute.mTitle
        substitute.mTime = substitute.intent.getStringExtra("time") ?: substitute.mTime
        substitute.mContent = substitute.intent.getStringExtra("content") ?: substitute.mContent
        substitute.mIuid = substitute.intent.getStringExtra("iuid") ?: substitute.mIuid
        substitute.mUrl = substitute.intent.getStringExtra("url") ?: substitute.mUrl
    }
}
