// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.live.LiveManager: keeps the live url and inputs; streams nothing.
package cn.rongcloud.rtc.live;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveManager {
    private static final LiveManager INSTANCE = new LiveManager();
    private final List<Object> inputs = new CopyOnWriteArrayList<>();
    private volatile String liveUrl;

    public static LiveManager getInstance() { return INSTANCE; }

    public String getLiveUrl() { return liveUrl; }
    public void setLiveUrl(String url) { liveUrl = url; }

    public String buildStreamUrl(String userId, String tag) { return liveUrl + "/" + userId + "_" + tag; }

    public void addInputStream(Object input) { inputs.add(input); }

    public void reset() {
        liveUrl = null;
        inputs.clear();
    }
}
