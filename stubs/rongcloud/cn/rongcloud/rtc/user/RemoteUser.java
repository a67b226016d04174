// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.user.RemoteUser: a remote user and the resources it publishes.
package cn.rongcloud.rtc.user;

import cn.rongcloud.rtc.callback.UiCallback;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.stream.remote.RemoteResource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteUser {
    private final String userId;
    private final String uris;
    private final List<RemoteResource> resources = new CopyOnWriteArrayList<>();

    public RemoteUser(String userId, String uris) {
        this.userId = userId;
        this.uris = uris;
    }

    public static RemoteUser create(String userId, String uris) { return new RemoteUser(userId, uris); }

    public String getUserId() { return userId; }

    public List<RemoteResource> getResources() { return resources; }

    public RemoteResource getResource(MediaResourceInfo info) {
        for (RemoteResource r : resources) {
            if (r.getMediaType() == info.getType() && r.getTag() != null && r.getTag().equals(info.getTag())) return r;
        }
        return null;
    }

    public void addResource(RemoteResource resource) { resources.add(resource); }

    public void removeResource(RemoteResource resource) { resources.remove(resource); }

    public void clearResources() { resources.clear(); }

    public void updateResources(List<RemoteResource> newResources, UiCallback callback) {
        if (newResources != resources) {
            resources.clear();
            resources.addAll(newResources);
        }
        if (callback != null) callback.onSuccess();
    }

    public void release() { resources.clear(); }

    @Override
    public String toString() { return userId; }
}
