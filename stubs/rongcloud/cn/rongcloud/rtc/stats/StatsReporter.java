// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stats.StatsReporter: gathers no statistics.
package cn.rongcloud.rtc.stats;

import cn.rongcloud.rtc.stream.remote.RemoteResource;
import java.util.List;

public class StatsReporter {
    public static final StatsReporter instance = new StatsReporter();

    public void start(String roomId) {
    }

    public void stop() {
    }

    public void removeResources(List<RemoteResource> resources) {
    }
}
