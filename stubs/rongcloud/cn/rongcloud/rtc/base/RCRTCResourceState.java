// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.base.RCRTCResourceState.
package cn.rongcloud.rtc.base;

public enum RCRTCResourceState { NORMAL, DISABLED }
