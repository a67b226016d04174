// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM: init only, handed on to RongIMClient.
package io.rong.imkit;

import android.content.Context;
import io.rong.imlib.RongIMClient;

public class RongIM {
    public static void init(Context context, String appKey) { RongIMClient.init(context, appKey); }
}
