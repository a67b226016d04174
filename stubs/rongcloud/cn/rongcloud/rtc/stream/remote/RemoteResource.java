// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stream.remote.RemoteResource: a remote user's published stream; equal when user, type and tag match.
package cn.rongcloud.rtc.stream.remote;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.stream.SubscribeState;
import java.util.Objects;

public class RemoteResource {
    private String streamId;
    private RCRTCMediaType mediaType;
    private String uri;
    private String tag;
    private final String userId;
    private RCRTCResourceState resourceState;
    private SubscribeState subscribeState = SubscribeState.UNSUBSCRIBED;

    public RemoteResource(String streamId, RCRTCMediaType mediaType, String uri, String tag, String userId, RCRTCResourceState resourceState) {
        this.streamId = streamId;
        this.mediaType = mediaType;
        this.uri = uri;
        this.tag = tag;
        this.userId = userId;
        this.resourceState = resourceState;
    }

    public void setStreamId(String v) { streamId = v; }
    public RCRTCMediaType getMediaType() { return mediaType; }
    public void setMediaType(RCRTCMediaType v) { mediaType = v; }
    public String getUri() { return uri; }
    public void setUri(String v) { uri = v; }
    public String getTag() { return tag; }
    public void setTag(String v) { tag = v; }
    public String getUserId() { return userId; }
    public RCRTCResourceState getResourceState() { return resourceState; }
    public void setResourceState(RCRTCResourceState v) { resourceState = v; }
    public SubscribeState getSubscribeState() { return subscribeState; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RemoteResource)) return false;
        RemoteResource r = (RemoteResource) o;
        return mediaType == r.mediaType && Objects.equals(tag, r.tag) && Objects.equals(userId, r.userId);
    }

    @Override
    public int hashCode() { return Objects.hash(mediaType, tag, userId); }

    @Override
    public String toString() { return "RemoteResource{" + userId + ", " + mediaType + ", tag=" + tag + ", uri=" + uri + ", state=" + resourceState + "}"; }
}
