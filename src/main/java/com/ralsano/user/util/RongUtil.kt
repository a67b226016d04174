package com.ralsano.user.util

import android.app.Activity
import android.net.Uri
import android.util.Log
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.model.UserInfo

/**
 * RongCloud IM login for the signed-in user. The app has no endpoint that issues an IM token, so the
 * user's app token (UserUtil.getToken()) is the one connected with.
 */
object RongUtil {
    private const val TAG = "RongUtil"

    fun isConnected(): Boolean =
        RongIMClient.getInstance().currentConnectionStatus == ConnectionStatus.CONNECTED

    /** Connects as userId unless already connected as that user. Callers ignore the outcome. */
    @Suppress("FunctionName", "UNUSED_PARAMETER")
    fun LogInRongIM(userId: String?, name: String?, img: String?, activity: Activity) {
        connect(userId, name, img, null)
    }

    /** onResult gets true once connected as userId, false when no user or token is there or the connect fails. */
    fun connect(userId: String?, name: String?, img: String?, onResult: ((Boolean) -> Unit)?) {
        val client = RongIMClient.getInstance()
        if (userId.isNullOrEmpty()) {
            onResult?.invoke(false)
            return
        }
        if (isConnected() && client.currentUserId == userId) {
            onResult?.invoke(true)
            return
        }
        client.setCurrentUserInfo(UserInfo(userId, name.orEmpty(), if (img.isNullOrEmpty()) null else Uri.parse(img)))
        RongIMClient.connect(UserUtil.getToken(), object : RongIMClient.ConnectCallback() {
            override fun onSuccess(connectedId: String?) {
                Log.d(TAG, "IM connected as $connectedId")
                onResult?.invoke(true)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                Log.e(TAG, "IM connect failed: $errorCode")
                onResult?.invoke(false)
            }
        })
    }

    /**
     * Asks toUserId for a call (kind 1 video, 2 voice) by sending a chat message through the open
     * IMActivity's "send" bus tag, once the IM connection is up. The other side answers by opening a
     * room, which the user joins from the chat (RongRoomUtil.connectToRoom).
     */
    fun checkOnline(kind: Int, toUserId: String?, activity: Activity) {
        if (toUserId.isNullOrEmpty()) {
            ToastUtils.showShort("暂时无法联系对方")
            return
        }
        connect(UserUtil.getUserId(), UserUtil.getName(), UserUtil.getThe_img()) { connected ->
            if (activity.isFinishing) return@connect
            if (connected) {
                BusUtils.post("send", if (kind == 1) "[视频通话请求]" else "[语音通话请求]")
                ToastUtils.showShort("已发送通话请求，请等待对方发起通话")
            } else {
                ToastUtils.showShort("通话服务未连接，请稍后再试")
            }
        }
    }
}
