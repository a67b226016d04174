// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.input.live.LiveAudioInput: wraps a received live resource.
package cn.rongcloud.rtc.input.live;

import cn.rongcloud.rtc.stream.remote.LiveResource;

public class LiveAudioInput {
    private final LiveResource resource;

    public LiveAudioInput(LiveResource resource) { this.resource = resource; }
}
