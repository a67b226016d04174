// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.callback.ResultCallback.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface ResultCallback {
    void onSuccess();
    void onFailed(RTCErrorCode errorCode);
}
