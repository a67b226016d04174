// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.callback.OperationCallback.
package cn.rongcloud.rtc.callback;

public abstract class OperationCallback extends UiCallback {
}
