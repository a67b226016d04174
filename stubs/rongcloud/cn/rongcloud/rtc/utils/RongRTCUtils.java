// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.utils.RongRTCUtils: the shared capture flags.
package cn.rongcloud.rtc.utils;

public class RongRTCUtils {
    public static volatile int cameraId = -1;
    public static volatile boolean customFPS;
    public static volatile boolean customRate;
}
