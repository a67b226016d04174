// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.core.MediaCodecProperties: no codecs to probe.
package cn.rongcloud.rtc.core;

public class MediaCodecProperties {
    public static void init() {
    }
}
