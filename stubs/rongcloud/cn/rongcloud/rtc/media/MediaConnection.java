// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.media.MediaConnection: renegotiation succeeds with nothing to report.
package cn.rongcloud.rtc.media;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import java.util.Collections;
import java.util.List;

public class MediaConnection {
    public void renegotiate(ResultCallback callback) {
        if (callback != null) callback.onSuccess(Collections.<MediaResourceInfo>emptyList(), null);
    }

    public interface ResultCallback {
        void onSuccess(List<MediaResourceInfo> resources, Object content);
        void onFailed(RTCErrorCode errorCode);
    }
}
