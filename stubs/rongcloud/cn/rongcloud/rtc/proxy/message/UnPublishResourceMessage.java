// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.UnPublishResourceMessage.
package cn.rongcloud.rtc.proxy.message;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import io.rong.imlib.model.MessageContent;
import java.util.List;

public class UnPublishResourceMessage extends MessageContent {
    private final List<MediaResourceInfo> resources;
    private final boolean ignore;

    public UnPublishResourceMessage(List<MediaResourceInfo> resources, boolean ignore) {
        this.resources = resources;
        this.ignore = ignore;
    }

    public List<MediaResourceInfo> getUnPublishResource() { return resources; }

    public boolean isIgnore() { return ignore; }
}
