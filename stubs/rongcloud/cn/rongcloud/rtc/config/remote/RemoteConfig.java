// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.config.remote.RemoteConfig: the engine config plus the last server config string.
package cn.rongcloud.rtc.config.remote;

import cn.rongcloud.rtc.engine.RTCEngineConfig;

public class RemoteConfig extends RTCEngineConfig {
    private volatile String remote;

    public void update(String config) { remote = config; }

    public boolean isLoaded() { return remote != null; }
}
