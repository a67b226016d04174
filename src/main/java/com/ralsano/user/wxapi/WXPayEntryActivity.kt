package com.ralsano.user.wxapi

import com.blankj.utilcode.util.BusUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat returns here after a payment; a paid one is announced on the bus tag "pay_success".
 */
class WXPayEntryActivity : WXCallbackActivity() {
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            BusUtils.post("pay_success")
        }
        finish()
    }
}
