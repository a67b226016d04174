// Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils: builds requests run on OkHttp, with callbacks on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import okhttp3.OkHttpClient;

/**
 * Only a default OkHttpClient is ever built here; the library's initClient, which installs a
 * caller's own client, has no counterpart in this stub.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) { okHttpClient = client; }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils(new OkHttpClient());
            }
        }
        return instance;
    }

    public static PostFormBuilder post() { return new PostFormBuilder(); }

    public OkHttpClient getOkHttpClient() { return okHttpClient; }

    public void runOnMain(Runnable r) { delivery.post(r); }
}
