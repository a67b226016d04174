// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.room.RTCRoom: a joined room and its remote users.
package cn.rongcloud.rtc.room;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.user.RemoteUser;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RTCRoom {
    private final String roomId;
    private final Map<String, RemoteUser> remoteUsers = new ConcurrentHashMap<>();

    public RTCRoom(String roomId) { this.roomId = roomId; }

    public String getRoomId() { return roomId; }

    public Map<String, RemoteUser> getRemoteUsers() { return remoteUsers; }

    public RemoteUser getRemoteUser(String userId) { return userId == null ? null : remoteUsers.get(userId); }

    public void addRemoteUser(RemoteUser user) { remoteUsers.put(user.getUserId(), user); }

    public void removeRemoteUser(String userId) { remoteUsers.remove(userId); }

    public void addAudioTrack(String userId, String tag, RCRTCMediaType type, AudioTrack track) {
    }

    public void addVideoTrack(String userId, String tag, RCRTCMediaType type, VideoTrack track) {
    }

    public void release() {
        for (RemoteUser user : remoteUsers.values()) user.release();
        remoteUsers.clear();
    }
}
