package com.ralsano.user.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** What WeChat's two return screens share: the intent goes to the SDK, which answers in onResp; a request just closes. */
abstract class WXCallbackActivity : Activity(), IWXAPIEventHandler {
    private lateinit var mWxapi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        if (!mWxapi.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        mWxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }
}
