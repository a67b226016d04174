/*
 * Sends a web link with a title, a description and a thumbnail to a WeChat chat, returning the
 * result of sendReq.
 */
package com.ralsano.user.util

import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信分享网页到会话；微信未安装时 SDK 不发出，返回 false。
 */
object WxShareUtils {
    fun shareWeb(context: Context, appId: String, url: String, title: String, description: String, bitmap: Bitmap): Boolean {
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        // The app id is registered on each call, before the request is sent.
        api.registerApp(appId)
        val msg = WXMediaMessage(WXWebpageObject(url))
        msg.title = title
        msg.description = description
        // The thumbnail is stretched to exactly 120 by 120 pixels, whatever the source's aspect
        // ratio.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true))
        val req = SendMessageToWX.Req()
        // The time suffix gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        return api.sendReq(req)
    }
}
