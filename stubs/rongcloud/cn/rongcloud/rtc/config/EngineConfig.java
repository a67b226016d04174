// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.config.EngineConfig: owns the engine settings.
package cn.rongcloud.rtc.config;

import android.content.Context;
import cn.rongcloud.rtc.config.remote.RemoteConfig;
import cn.rongcloud.rtc.engine.RTCEngineConfig;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

public class EngineConfig {
    private final RemoteConfig config = new RemoteConfig();

    public EngineConfig(Context context, RongRTCSessionManager sessionManager) {
    }

    public RTCEngineConfig getConfig() { return config; }

    public boolean isConfigLoaded() { return config.isLoaded(); }

    public boolean isTinyStreamEnabled() { return Boolean.TRUE.equals(config.get("dualStream")); }

    public String getConfigInfo() { return config.toString(); }
}
