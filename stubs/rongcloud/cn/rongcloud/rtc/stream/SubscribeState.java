// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stream.SubscribeState.
package cn.rongcloud.rtc.stream;

public enum SubscribeState { UNSUBSCRIBED, SUBSCRIBED }
