// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.init.SdkContext: keeps the application context.
package cn.rongcloud.rtc.init;

import android.content.Context;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private volatile Context context;

    public static SdkContext getInstance() { return INSTANCE; }

    public void init(Context ctx) { context = ctx == null ? null : ctx.getApplicationContext(); }
}
