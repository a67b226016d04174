// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.TotalContentResources.
package cn.rongcloud.rtc.proxy.message;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import io.rong.imlib.model.MessageContent;
import java.util.List;

public class TotalContentResources extends MessageContent {
    private final List<MediaResourceInfo> resources;

    public TotalContentResources(List<MediaResourceInfo> resources) { this.resources = resources; }

    public List<MediaResourceInfo> getMediaResourceInfo() { return resources; }
}
