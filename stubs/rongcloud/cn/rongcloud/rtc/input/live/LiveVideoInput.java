// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.input.live.LiveVideoInput: wraps a received live resource.
package cn.rongcloud.rtc.input.live;

import cn.rongcloud.rtc.stream.remote.LiveResource;

public class LiveVideoInput {
    private final LiveResource resource;

    public LiveVideoInput(LiveResource resource) { this.resource = resource; }
}
