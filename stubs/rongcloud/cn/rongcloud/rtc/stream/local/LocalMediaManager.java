// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stream.local.LocalMediaManager: no camera or microphone is opened.
package cn.rongcloud.rtc.stream.local;

import android.content.Context;
import cn.rongcloud.rtc.config.EngineConfig;

public class LocalMediaManager {
    private static final LocalMediaManager INSTANCE = new LocalMediaManager();

    public static LocalMediaManager getInstance() { return INSTANCE; }

    public void init(Context context, EngineConfig config) {
    }

    public void prepare() {
    }

    public void changeVideoSize(int width, int height, int fps) {
    }

    public void stop() {
    }

    public void release() {
    }
}
