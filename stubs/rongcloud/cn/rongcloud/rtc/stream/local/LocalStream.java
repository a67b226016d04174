// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stream.local.LocalStream: a published local stream's description.
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

public class LocalStream {
    private String streamId;
    private RCRTCMediaType mediaType;
    private String uri;
    private RCRTCResourceState resourceState;
    private String tag;
    private String userId;
    private int bitrate;
    private int frameRate;

    public String getStreamId() { return streamId; }
    public void setStreamId(String v) { streamId = v; }
    public RCRTCMediaType getMediaType() { return mediaType; }
    public void setMediaType(RCRTCMediaType v) { mediaType = v; }
    public String getUri() { return uri; }
    public void setUri(String v) { uri = v; }
    public RCRTCResourceState getResourceState() { return resourceState; }
    public void setResourceState(RCRTCResourceState v) { resourceState = v; }
    public String getTag() { return tag; }
    public void setTag(String v) { tag = v; }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public int getBitrate() { return bitrate; }
    public int getFrameRate() { return frameRate; }
}
