// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.proxy.message.ModifyResourceMessage.
package cn.rongcloud.rtc.proxy.message;

import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import io.rong.imlib.model.MessageContent;
import java.util.List;

public class ModifyResourceMessage extends MessageContent {
    private final List<MediaResourceInfo> resources;
    private final boolean ignore;

    public ModifyResourceMessage(List<MediaResourceInfo> resources, boolean ignore) {
        this.resources = resources;
        this.ignore = ignore;
    }

    public List<MediaResourceInfo> getModifyResource() { return resources; }

    public boolean isIgnore() { return ignore; }
}
