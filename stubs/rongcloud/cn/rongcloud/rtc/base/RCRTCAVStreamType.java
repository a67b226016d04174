// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.base.RCRTCAVStreamType.
package cn.rongcloud.rtc.base;

public enum RCRTCAVStreamType {
    AUDIO(RCRTCMediaType.AUDIO, "1"),
    VIDEO(RCRTCMediaType.VIDEO, "1"),
    VIDEO_TINY(RCRTCMediaType.VIDEO, "2");

    private final RCRTCMediaType mediaType;
    private final String simulcast;

    RCRTCAVStreamType(RCRTCMediaType mediaType, String simulcast) {
        this.mediaType = mediaType;
        this.simulcast = simulcast;
    }

    public RCRTCMediaType getMediaType() { return mediaType; }
    public String getSimulcast() { return simulcast; }
}
