// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.PublishResourceMessage.
package cn.rongcloud.rtc.proxy.message;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import io.rong.imlib.model.MessageContent;
import java.util.List;

public class PublishResourceMessage extends MessageContent {
    private final List<MediaResourceInfo> resources;
    private final boolean ignore;

    public PublishResourceMessage(List<MediaResourceInfo> resources, boolean ignore) {
        this.resources = resources;
        this.ignore = ignore;
    }

    public List<MediaResourceInfo> getPublishResource() { return resources; }

    public boolean isIgnore() { return ignore; }
}
