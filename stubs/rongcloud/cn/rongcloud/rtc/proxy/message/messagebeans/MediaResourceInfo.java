// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo.
package cn.rongcloud.rtc.proxy.message.messagebeans;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

public class MediaResourceInfo {
    private final String streamId;
    private final RCRTCMediaType type;
    private final String uri;
    private final String tag;
    private final RCRTCResourceState state;

    public MediaResourceInfo(String streamId, RCRTCMediaType type, String uri, String tag, RCRTCResourceState state) {
        this.streamId = streamId;
        this.type = type;
        this.uri = uri;
        this.tag = tag;
        this.state = state;
    }

    public String getStreamId() { return streamId; }
    public RCRTCMediaType getType() { return type; }
    public String getUri() { return uri; }
    public String getTag() { return tag; }
    public RCRTCResourceState getRCRTCResourceState() { return state; }

    @Override
    public String toString() { return "MediaResourceInfo{" + type + ", tag=" + tag + ", uri=" + uri + ", state=" + state + "}"; }
}
