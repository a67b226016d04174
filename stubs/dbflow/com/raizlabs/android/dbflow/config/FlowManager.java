// Stand-in for DBFlow's com.raizlabs.android.dbflow.config.FlowManager: init only stores the application context.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowManager {
    private static volatile Context context;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }
}
