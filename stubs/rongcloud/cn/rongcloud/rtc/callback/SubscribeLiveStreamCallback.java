// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.callback.SubscribeLiveStreamCallback.
package cn.rongcloud.rtc.callback;

public interface SubscribeLiveStreamCallback extends LiveCallback {
}
