// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.callback.LiveCallback.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.stream.remote.LiveResource;

public interface LiveCallback {
    void onAudioStreamReceived(LiveResource resource);
    void onVideoStreamReceived(LiveResource resource);
    void onFailed(RTCErrorCode errorCode);
}
