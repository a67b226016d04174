// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.base.RTCErrorCode: the codes the callers report.
package cn.rongcloud.rtc.base;

public enum RTCErrorCode {
    RongRTCCodeParameterError(50002),
    RongRTCCodeJoinRepeatedRoom(50003),
    RongRTCCodeSignalServerNotConnect(50004),
    RongRTCCodeIMError(50005),
    RongRTCCodeVoIPNotAvailable(50006),
    RongRTCCodeRTCConnectionIsNull(50007);

    private final int value;
    RTCErrorCode(int value) { this.value = value; }
    public int getValue() { return value; }
}
