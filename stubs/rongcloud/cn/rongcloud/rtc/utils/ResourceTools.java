// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.utils.ResourceTools: applies a full resource list to a remote user.
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.listener.EventsListener;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.stream.remote.RemoteResource;
import cn.rongcloud.rtc.user.RemoteUser;
import java.util.ArrayList;
import java.util.List;

public class ResourceTools {
    public static void totalContentResourcesMessage(RemoteUser user, List<MediaResourceInfo> infos, EventsListener listener) {
        List<RemoteResource> resources = new ArrayList<>();
        if (infos != null) {
            for (MediaResourceInfo i : infos) {
                resources.add(new RemoteResource(i.getStreamId(), i.getType(), i.getUri(), i.getTag(), user.getUserId(), i.getRCRTCResourceState()));
            }
        }
        user.updateResources(resources, null);
        if (listener != null) listener.onRemoteUserPublishResource(user, resources);
    }
}
