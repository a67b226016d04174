// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.core.voiceengine.RongRtcAudioRecord: keeps the mute flag only.
package cn.rongcloud.rtc.core.voiceengine;

public class RongRtcAudioRecord {
    private static volatile boolean microphoneMute;

    public static void setMicrophoneMute(boolean mute) { microphoneMute = mute; }
}
