// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.utils.JchHandler: myPost runs at once on the handler's own thread, else posts.
package cn.rongcloud.rtc.utils;

import android.os.Handler;
import android.os.Looper;

public class JchHandler extends Handler {
    public JchHandler(Looper looper) { super(looper); }

    public void myPost(Runnable r) {
        if (getLooper().getThread() == Thread.currentThread()) r.run();
        else post(r);
    }
}
