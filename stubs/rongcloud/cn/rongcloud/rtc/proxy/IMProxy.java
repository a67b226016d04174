// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.IMProxy: room signalling over the IM stand-in; a join succeeds while IM is connected.
package cn.rongcloud.rtc.proxy;

import android.text.TextUtils;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.callback.RoomResultCallback;
import cn.rongcloud.rtc.room.RTCRoom;
import cn.rongcloud.rtc.room.RoomConfig;
import io.rong.imlib.RongIMClient;

public class IMProxy {
    public String getCurrentUserId() { return RongIMClient.getInstance().getCurrentUserId(); }

    /**
     * This stub decides the join locally: an empty room id or an IM client that is not connected
     * fails, and anything else succeeds at once with a new RTCRoom, with none of the SDK's server
     * signalling.
     */
    public void joinRoom(String roomId, RoomConfig.RoomType roomType, RoomConfig.LiveType liveType, boolean broadcast, RoomResultCallback callback) {
        if (TextUtils.isEmpty(roomId)) {
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
        } else if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onFailed(RTCErrorCode.RongRTCCodeSignalServerNotConnect);
        } else {
            callback.onSuccess(new RTCRoom(roomId));
        }
    }

    public void quitRoom(String roomId, ResultCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void handleKicked() {
    }
}
