// Stand-in for RongCloud IMLib's io.rong.imlib.IMLibRTCClient: the IM side of RTC, with no server behind it.
package io.rong.imlib;

import io.rong.imlib.model.RTCUser;
import java.util.List;

public class IMLibRTCClient {
    private static final IMLibRTCClient INSTANCE = new IMLibRTCClient();
    private static volatile RTCRoomActionListener roomActionListener;

    public static IMLibRTCClient getInstance() { return INSTANCE; }

    public static void setRtcRoomActionListener(RTCRoomActionListener listener) { roomActionListener = listener; }

    public String getVoIPInfo() { return "{}"; }

    public void getRTCConfig(String model, String osVersion, long timestamp, String sdkVersion, IRongCallback.IRTCConfigCallback callback) {
        // Answers at once, on the caller's thread, with an empty config and version 0, and never
        // calls onError; the library asks its server for the config and answers when that request
        // completes.
        if (callback != null) callback.onSuccess("", 0L);
    }

    public interface RTCRoomActionListener {
        void onJoining(String roomId);
        void onJoined(String roomId, List<RTCUser> users);
        void onExited(String roomId);
        void onError(String roomId, RongIMClient.ErrorCode errorCode);
    }
}
