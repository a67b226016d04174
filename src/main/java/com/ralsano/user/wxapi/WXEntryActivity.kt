package com.ralsano.user.wxapi

import com.blankj.utilcode.util.BusUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * WeChat returns here after a sign-in request; the code goes to the login screens on the bus tag "wechat".
 */
class WXEntryActivity : WXCallbackActivity() {
    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BusUtils.post("wechat", resp.code)
        }
        finish()
    }
}
