// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.user.LocalUser: the local user in a room and its streams.
package cn.rongcloud.rtc.user;

import cn.rongcloud.rtc.stream.local.LocalStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalUser {
    private final String roomId;
    private final String userId;
    private final List<LocalStream> localStreams = new CopyOnWriteArrayList<>();

    public LocalUser(String roomId, String userId, List<LocalStream> streams) {
        this.roomId = roomId;
        this.userId = userId;
        if (streams != null) localStreams.addAll(streams);
    }

    public List<LocalStream> getLocalStreams() { return localStreams; }

    public void release() { localStreams.clear(); }
}
