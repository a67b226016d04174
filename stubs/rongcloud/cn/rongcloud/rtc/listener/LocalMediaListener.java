// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.listener.LocalMediaListener (used as a type only).
package cn.rongcloud.rtc.listener;

public interface LocalMediaListener {
}
