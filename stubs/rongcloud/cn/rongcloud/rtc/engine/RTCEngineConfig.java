// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.engine.RTCEngineConfig: records each setting by name.
package cn.rongcloud.rtc.engine;

import cn.rongcloud.rtc.RongRTCConfig.AudioScene;
import cn.rongcloud.rtc.RongRTCConfig.BitrateMode;
import cn.rongcloud.rtc.RongRTCConfig.EchoCancelMode;
import cn.rongcloud.rtc.RongRTCConfig.NoiseSuppressionLevel;
import cn.rongcloud.rtc.RongRTCConfig.NoiseSuppressionMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RTCEngineConfig {
    protected final Map<String, Object> values = new ConcurrentHashMap<>();

    private void set(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
    }

    public Object get(String key) { return values.get(key); }

    public void reset() { values.clear(); }

    public void setVideoWidth(int v) { set("videoWidth", v); }
    public void setVideoHeight(int v) { set("videoHeight", v); }
    public void setFrameRate(int v) { set("frameRate", v); }
    public void setMaxBitrate(int v) { set("maxBitrate", v); }
    public void setMinBitrate(int v) { set("minBitrate", v); }
    public void setKeyFrameInterval(int v) { set("keyFrameInterval", v); }
    public void setQualityLevel(int v) { set("qualityLevel", v); }
    public void setAudioBitrate(int v) { set("audioBitrate", v); }
    public void setAudioChannels(int v) { set("audioChannels", v); }
    public void setAudioProcessingMode(int v) { set("audioProcessingMode", v); }
    public void setSimulcastLayers(int v) { set("simulcastLayers", v); }
    public void setVolume(float v) { set("volume", v); }
    public void setVideoEnabled(boolean v) { set("videoEnabled", v); }
    public void setAudioEnabled(boolean v) { set("audioEnabled", v); }
    public void setAutoGainControl(boolean v) { set("autoGainControl", v); }
    public void setEchoCancellation(boolean v) { set("echoCancellation", v); }
    public void setNoiseSuppression(boolean v) { set("noiseSuppression", v); }
    public void setAutoSubscribe(boolean v) { set("autoSubscribe", v); }
    public void setHardwareAcceleration(boolean v) { set("hardwareAcceleration", v); }
    public void setLowLatencyMode(boolean v) { set("lowLatencyMode", v); }
    public void setVideoMirror(boolean v) { set("videoMirror", v); }
    public void setAutoReconnect(boolean v) { set("autoReconnect", v); }
    public void setReconnectEnable(boolean v) { set("reconnectEnable", v); }
    public void setScreenShare(boolean v) { set("screenShare", v); }
    public void setLoopback(boolean v) { set("loopback", v); }
    public void setDualStream(boolean v) { set("dualStream", v); }
    public void setNoiseSuppressionMode(NoiseSuppressionMode v) { set("noiseSuppressionMode", v); }
    public void setNoiseSuppressionLevel(NoiseSuppressionLevel v) { set("noiseSuppressionLevel", v); }
    public void setEchoCancelMode(EchoCancelMode v) { set("echoCancelMode", v); }
    public void setAudioScene(AudioScene v) { set("audioScene", v); }
    public void setBitrateMode(BitrateMode v) { set("bitrateMode", v); }
    public void setExtraParams(Map<String, String> v) { set("extraParams", v); }

    @Override
    public String toString() { return values.toString(); }
}
