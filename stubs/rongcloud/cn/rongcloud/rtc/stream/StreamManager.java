// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stream.StreamManager: keeps the room's ids; no media flows, so there is no connection.
package cn.rongcloud.rtc.stream;

import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.callback.UiCallback;
import cn.rongcloud.rtc.media.MediaConnection;
import cn.rongcloud.rtc.stream.remote.RemoteResource;
import cn.rongcloud.rtc.user.LocalUser;
import java.util.List;

public class StreamManager {
    private static final StreamManager INSTANCE = new StreamManager();
    private volatile String userId;
    private volatile String roomId;
    private volatile LocalUser localUser;
    private volatile boolean tinyStreamEnabled;

    public static StreamManager getInstance() { return INSTANCE; }

    public void setUserId(String id) { userId = id; }
    public void setRoomId(String id) { roomId = id; }
    public void setLocalUser(LocalUser user) { localUser = user; }
    public void setTinyStreamEnabled(boolean enabled) { tinyStreamEnabled = enabled; }

    public MediaConnection getConnection() { return null; }

    /**
     * Does nothing, so the callback is never called and a caller waiting for the live stream gets
     * neither success nor failure; the library calls back once the subscription succeeds or fails.
     */
    public void subscribeLiveStream(String url, RCRTCAVStreamType type, LiveCallback callback) {
    }

    /**
     * Calls onSuccess at once, on the caller's thread, and ignores the resource list, because this
     * stub keeps no subscriptions; the library reports success only after its media server has
     * taken the unsubscribe.
     */
    public void unsubscribe(List<RemoteResource> resources, UiCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void onRemoteUserRemoved() {
    }

    public void release() {
        roomId = null;
        localUser = null;
    }
}
