// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener (used as a type only).
package cn.rongcloud.rtc.api.callback;

public interface IRCRTCAudioDataListener {
}
