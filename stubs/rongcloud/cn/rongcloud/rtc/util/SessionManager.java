// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.util.SessionManager: keeps the application context.
package cn.rongcloud.rtc.util;

import android.content.Context;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private volatile Context context;

    public static SessionManager getInstance() { return INSTANCE; }

    public static void initContext(Context ctx) { INSTANCE.context = ctx; }
}
