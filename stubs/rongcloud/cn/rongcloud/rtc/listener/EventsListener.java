// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.listener.EventsListener: room events.
package cn.rongcloud.rtc.listener;

import cn.rongcloud.rtc.stream.remote.RemoteResource;
import cn.rongcloud.rtc.user.RemoteUser;
import io.rong.imlib.model.Message;
import java.util.List;

public interface EventsListener {
    void onRemoteUserJoined(RemoteUser user);
    void onRemoteUserLeft(RemoteUser user);
    void onRemoteUserOffline(RemoteUser user);
    void onRemoteUserPublishResource(RemoteUser user, List<RemoteResource> resources);
    void onRemoteUserUnpublishResource(RemoteUser user, List<RemoteResource> resources);
    void onRemoteUserAudioStreamMute(RemoteUser user, RemoteResource resource, boolean mute);
    void onRemoteUserVideoStreamEnabled(RemoteUser user, RemoteResource resource, boolean enabled);
    void onVideoTrackAdded(String userId, String tag);
    void onFirstFrame(String userId, String tag);
    void onReceiveMessage(Message message);
    void onKickedByServer();
    void onLeaveRoom();
}
