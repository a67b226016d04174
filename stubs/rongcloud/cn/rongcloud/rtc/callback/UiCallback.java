// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.callback.UiCallback: onSuccess/onFailed reach onUiSuccess/onUiFailed on the main thread.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;
import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class UiCallback {
    public abstract void onUiSuccess();
    public abstract void onUiFailed(RTCErrorCode errorCode);

    public void onSuccess() { onMain(this::onUiSuccess); }
    public void onFailed(final RTCErrorCode errorCode) { onMain(() -> onUiFailed(errorCode)); }

    private static void onMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null || main.getThread() == Thread.currentThread()) r.run();
        else new Handler(main).post(r);
    }
}
