// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stream.remote.LiveResource: a subscribed live stream and its track.
package cn.rongcloud.rtc.stream.remote;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.VideoTrack;

public class LiveResource extends RemoteResource {
    private AudioTrack audioTrack;
    private VideoTrack videoTrack;

    public LiveResource(String url, RCRTCMediaType mediaType, String tag, String userId) {
        super(null, mediaType, url, tag, userId, RCRTCResourceState.NORMAL);
    }

    public void setAudioTrack(AudioTrack track) { audioTrack = track; }
    public void setVideoTrack(VideoTrack track) { videoTrack = track; }
}
