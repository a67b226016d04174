// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.utils.RongRTCSessionManager: string settings kept in SharedPreferences once init has run.
package cn.rongcloud.rtc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongRTCSessionManager {
    private static final RongRTCSessionManager INSTANCE = new RongRTCSessionManager();
    private final Map<String, String> memory = new ConcurrentHashMap<>();
    private volatile SharedPreferences prefs;

    public static RongRTCSessionManager getInstance() { return INSTANCE; }

    public void init(Context context) {
        if (context != null) prefs = context.getSharedPreferences("RongRTCSession", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences p = prefs;
        return p != null ? p.getString(key, null) : memory.get(key);
    }

    public void put(String key, String value) {
        SharedPreferences p = prefs;
        if (p != null) p.edit().putString(key, value).apply();
        else if (value == null) memory.remove(key);
        else memory.put(key, value);
    }
}
