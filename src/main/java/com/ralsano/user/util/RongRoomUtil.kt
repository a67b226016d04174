package com.ralsano.user.util

import android.app.Activity
import android.content.Context
import android.widget.Toast
import cn.rongcloud.rtc.base.RTCErrorCode
import cn.rongcloud.rtc.callback.RoomResultCallback
import cn.rongcloud.rtc.proxy.IMProxy
import cn.rongcloud.rtc.room.RTCRoom
import cn.rongcloud.rtc.room.RoomConfig

/**
 * Joins the RongCloud RTC room a chat message points to. It goes through IMProxy rather than
 * cn.rongcloud.rtc.RongRTCRoom: RongRTCManager loads a native library when first used, and none ships.
 */
class RongRoomUtil private constructor() {
    private val imProxy = IMProxy()

    @Volatile
    var room: RTCRoom? = null
        private set

    /** Connects IM if needed, leaves any room held, then joins roomId and tells the user how it went. */
    fun connectToRoom(context: Context, activity: Activity, roomId: String, userName: String, toUserId: String) {
        RongUtil.connect(UserUtil.getUserId(), userName, UserUtil.getThe_img()) { connected ->
            if (!connected) {
                show(context, activity, "通话服务未连接，请稍后再试")
                return@connect
            }
            leaveRoom()
            imProxy.joinRoom(roomId, RoomConfig.RoomType.NORMAL, RoomConfig.LiveType.AUDIO_VIDEO, false,
                object : RoomResultCallback {
                    override fun onSuccess(joined: RTCRoom) {
                        room = joined
                        show(context, activity,
                            if (joined.getRemoteUser(toUserId) != null) "已进入房间" else "已进入房间，等待对方加入")
                    }

                    override fun onFailed(errorCode: RTCErrorCode) {
                        show(context, activity, "进入房间失败（${errorCode.value}）")
                    }
                })
        }
    }

    fun leaveRoom() {
        val current = room ?: return
        room = null
        imProxy.quitRoom(current.roomId, null)
        current.release()
    }

    private fun show(context: Context, activity: Activity, text: String) {
        activity.runOnUiThread {
            if (!activity.isFinishing) Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private val INSTANCE = RongRoomUtil()

        @JvmStatic
        fun getInstance(): RongRoomUtil = INSTANCE
    }
}
