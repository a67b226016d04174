// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.media.MediaServerClient: no media server; calls with a callback succeed at once.
package cn.rongcloud.rtc.media;

import android.content.Context;
import cn.rongcloud.rtc.room.RTCRoom;
import io.rong.imlib.RongIMClient;

public class MediaServerClient {
    private static final MediaServerClient INSTANCE = new MediaServerClient();
    private volatile RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;

    public static MediaServerClient getInstance() { return INSTANCE; }

    public static void clearRoom(String roomId) {
    }

    public void init(Context context) {
    }

    public void setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) { connectionStatus = status; }

    /**
     * These calls report success at once in this stub, with no request to a media server, unlike
     * the SDK, which answers only after the server replies.
     */
    public void quitRoom(RTCRoom room, MediaCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void unsubscribeLiveStream(String url, MediaCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void updateVideoSize(String roomId) {
    }
}
