// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.callback.JoinRoomCallback.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.room.RTCRoom;

public interface JoinRoomCallback {
    void onSuccess(RTCRoom room);
    void onFailed(RTCErrorCode errorCode);
}
