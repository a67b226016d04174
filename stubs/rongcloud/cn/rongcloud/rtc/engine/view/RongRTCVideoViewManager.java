// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager: holds no views.
package cn.rongcloud.rtc.engine.view;

public class RongRTCVideoViewManager {
    private static final RongRTCVideoViewManager INSTANCE = new RongRTCVideoViewManager();

    public static RongRTCVideoViewManager getInstance() { return INSTANCE; }

    public void release() {
    }
}
