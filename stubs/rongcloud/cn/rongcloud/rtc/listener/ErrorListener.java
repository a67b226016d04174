// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.listener.ErrorListener.
package cn.rongcloud.rtc.listener;

public interface ErrorListener {
    void onError(String method, String message, Exception e);
}
