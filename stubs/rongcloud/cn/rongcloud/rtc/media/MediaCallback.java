// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.media.MediaCallback.
package cn.rongcloud.rtc.media;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface MediaCallback {
    void onSuccess();
    void onFailed(RTCErrorCode errorCode);
}
