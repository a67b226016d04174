/*
 * Deprecated configuration facade for the RTC engine, plus enums that map audio and video options
 * to integer codes. ConfigBuilder gets the engine's config object once, in its constructor, from
 * the RongRTCManager singleton. Each setter then writes straight into that object; there is no
 * build step, so a change is in place as soon as the setter returns. The enums' fromValue methods
 * turn an integer back into a constant. Each has its own fallback for unknown codes, so callers
 * must not assume one shared default.
 */
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.Map;

@Deprecated
public class RongRTCConfig {

  /**
   * Setters return this so calls can be chained. None of them validates ranges; values pass
   * unchanged to the engine config.
   */
  public static class ConfigBuilder {

    /**
     * Obtained in the constructor and never replaced, so every setter on this builder writes to
     * the same engine config object.
     */
    private cn.rongcloud.rtc.engine.RTCEngineConfig config;
    
      public ConfigBuilder() {
          // Needs RongRTCManager and its engine to exist already; the chain is dereferenced with
          // no null check.
          config = RongRTCManager.getInstance().getRtcEngine().getConfig();
      }

      public ConfigBuilder setVideoWidth(int width) {
          config.setVideoWidth(width);
          return this;
      }

    public ConfigBuilder setVideoHeight(int height) {
          config.setVideoHeight(height);
          return this;
      }

    public void applyDefaults() {
          this.applyDefaultConfig();
      }

    /**
     * Sets fixed values: 256 max bitrate, mono audio at 32 audio bitrate, video on, echo
     * cancellation on, noise suppression and gain control off, volume 1.0, MUSIC scene. Fields not
     * listed here, such as resolution or frame rate, keep whatever was set before.
     */
    private void applyDefaultConfig() {
          config.setMaxBitrate(256);
          config.setAudioChannels(1);
          config.setAudioBitrate(32);
          config.setVideoEnabled(true);
          config.setNoiseSuppressionMode(NoiseSuppressionMode.NS_MODE0);
          config.setNoiseSuppressionLevel(NoiseSuppressionLevel.NS_LOW);
          config.setEchoCancelMode(EchoCancelMode.AEC_MODE0);
          config.setAudioProcessingMode(0);
          config.setAutoGainControl(false);
          config.setEchoCancellation(true);
          config.setVolume(1.0F);
          config.setNoiseSuppression(false);
          config.setAudioScene(AudioScene.MUSIC);
      }

    public void applyDefaultAudio() {
          this.resetAudioScene();
      }

    /**
     * The scene is written after reset(), so DEFAULT is the value left in place whatever reset()
     * does to it.
     */
    private void resetAudioScene() {
          config.reset();
          config.setAudioScene(AudioScene.DEFAULT);
      }

    public ConfigBuilder setAutoSubscribe(boolean isAuto) {
          config.setAutoSubscribe(isAuto);
          return this;
      }

    public ConfigBuilder setFrameRate(int framePs) {
          config.setFrameRate(framePs);
          return this;
      }

    public ConfigBuilder setAudioScene(AudioScene mode) {
          config.setAudioScene(mode);
          return this;
      }

    public ConfigBuilder setMaxBitrate(int bitrateMax) {
          config.setMaxBitrate(bitrateMax);
          return this;
      }

    public ConfigBuilder setNoiseSuppressionMode(NoiseSuppressionMode mode) {
          config.setNoiseSuppressionMode(mode);
          return this;
      }

    public ConfigBuilder setNoiseSuppressionLevel(NoiseSuppressionLevel level) {
          config.setNoiseSuppressionLevel(level);
          return this;
      }

    public ConfigBuilder setEchoCancelMode(EchoCancelMode mode) {
          config.setEchoCancelMode(mode);
          return this;
      }

    public ConfigBuilder setAutoGainControl(boolean isAGC) {
          config.setAutoGainControl(isAGC);
          return this;
      }

    public ConfigBuilder setNoiseSuppression(boolean isNS) {
          config.setNoiseSuppression(isNS);
          return this;
      }

    public ConfigBuilder setEchoCancellation(boolean isAEC) {
          config.setEchoCancellation(isAEC);
          return this;
      }

    public ConfigBuilder setVolume(float volume) {
          config.setVolume(volume);
          return this;
      }

    public ConfigBuilder setHardwareAcceleration(boolean hardware) {
          config.setHardwareAcceleration(hardware);
          return this;
      }

    public ConfigBuilder setLowLatencyMode(boolean lowDelay) {
          config.setLowLatencyMode(lowDelay);
          return this;
      }

    public ConfigBuilder setVideoMirror(boolean videoMirror) {
          config.setVideoMirror(videoMirror);
          return this;
      }

    public ConfigBuilder setMinBitrate(int bitrateMin) {
          config.setMinBitrate(bitrateMin);
          return this;
      }

    public ConfigBuilder setKeyFrameInterval(int keyFrameInterval) {
          config.setKeyFrameInterval(keyFrameInterval);
          return this;
      }

    public ConfigBuilder setAutoReconnect(boolean enable) {
          config.setAutoReconnect(enable);
          return this;
      }

    public ConfigBuilder setQualityLevel(int level) {
          config.setQualityLevel(level);
          return this;
      }

    public ConfigBuilder setExtraParams(Map<String, String> extra) {
          config.setExtraParams(extra);
          return this;
      }

    /**
     * 该设置不生效，直接返回当前 Builder
     */
    public ConfigBuilder setUnused(boolean directConnect) {
          return this;
      }

    public ConfigBuilder setBitrateMode(BitrateMode mode) {
          config.setBitrateMode(mode);
          return this;
      }

    public ConfigBuilder setAudioBitrate(int bitrate) {
          config.setAudioBitrate(bitrate);
          return this;
      }

    public ConfigBuilder setAudioChannels(int channels) {
          config.setAudioChannels(channels);
          return this;
      }

    public ConfigBuilder setVideoEnabled(boolean enable) {
          config.setVideoEnabled(enable);
          return this;
      }

    public ConfigBuilder setReconnectEnable(boolean enable) {
          // The operation is reported before the flag is applied, so the report also records calls
          // whose value matches the current one.
          ReportUtil.appOperate(ReportUtil.TAG.setReconnectEnable, "enable", enable);
          config.setReconnectEnable(enable);
          return this;
      }

    public ConfigBuilder setAudioEnabled(boolean enable) {
          config.setAudioEnabled(enable);
          return this;
      }

    public ConfigBuilder setScreenShare(boolean enable) {
          config.setScreenShare(enable);
          return this;
      }

    public ConfigBuilder setLoopback(boolean loopback) {
          config.setLoopback(loopback);
          return this;
      }

    public ConfigBuilder setDualStream(boolean dualstream) {
          config.setDualStream(dualstream);
          return this;
      }

    public ConfigBuilder setSimulcastLayers(int layers) {
          config.setSimulcastLayers(layers);
          return this;
      }

  }


  /**
   * Each constant carries the integer code used by getValue and fromValue.
   */
  public enum NoiseSuppressionLevel {
        NS_LOW(0),
        NS_MODERATE(1),
        NS_HIGH(2),
        NS_VERYHIGH(3);

    private int value;
    NoiseSuppressionLevel(int i) { this.value = i;}

    public int getValue() {
      return value;
    }

    /**
     * Codes 0 to 3 map to their constants. Any other code logs a warning and falls back to
     * NS_MODERATE, not NS_LOW. For example, fromValue(7) returns NS_MODERATE.
     */
    public static NoiseSuppressionLevel fromValue(int v){
       switch(v){
          case 0:
              return NS_LOW;
          case 1:
              return NS_MODERATE;
          case 2:
              return NS_HIGH;
          case 3:
              return NS_VERYHIGH;
          default:FinLog.w("RongRTCConfig", "RongRTCNSLEVEL parse value overflow");
              return NS_MODERATE;
       }
    }
  }

  public enum  NoiseSuppressionMode {
        NS_MODE0(0),
        NS_MODE1(1),
        NS_MODE2(2),
        NS_MODE3(3);

        private int value;
        NoiseSuppressionMode(int i) { this.value = i;}

        public int getValue() {
          return value;
        }

        /**
         * Unknown codes fall back silently to NS_MODE0, with no log. For example, fromValue(-1)
         * returns NS_MODE0.
         */
        public static NoiseSuppressionMode fromValue(int v){
          switch(v){
              case 0:
                  return NS_MODE0;
              case 1:
                  return NS_MODE1;
              case 2:
                  return NS_MODE2;
              case 3:
                  return NS_MODE3;
          }
          return NS_MODE0;
       }
    }

  public enum EchoCancelMode {
    AEC_MODE0(0),
    AEC_MODE1(1),
    AEC_MODE2(2);

    private int value;
    EchoCancelMode(int i) { this.value = i;}

    public int getValue() {
      return value;
    }

    /**
     * Codes 0 to 2 map directly. Anything else, such as 3, silently returns AEC_MODE0.
     */
    public static EchoCancelMode fromValue(int v){
      switch(v){
          case 0:
              return AEC_MODE0;
          case 1:
              return AEC_MODE1;
          case 2:
              return AEC_MODE2;
      }
      return AEC_MODE0;
   }
  }

  /**
   * 视频编码格式枚举，支持 H264 和 VP8 2 种视频编码格式
   */
  public enum VideoCodecType {
  /// VP8 视频编码格式

    VP8(0),
  /// H264 视频编码格式

  H264(1);

    private int value;
    VideoCodecType(int i){ this.value = i;}
  }

  /**
   * CQ is 0, VBR is 1 and CBR is 2. fromValue and getValue convert between constants and these
   * codes.
   */
  public enum BitrateMode {
    CQ(0),
    VBR(1),
    CBR(2);

    private int value;
    BitrateMode(int i) { this.value = i;}

    /**
     * Unknown codes fall back to CBR, the last constant, unlike the other enums, which fall back
     * to their first or a middle one. For example, fromValue(9) returns CBR.
     */
    public static BitrateMode fromValue(int v) {
      switch(v) {
        case 0:
          return CQ;
        case 1:
          return VBR;
        case 2:
          return CBR;
      }
      return CBR;
    }

    public int getValue(){
      return this.value;
    }
  };

/**
 * 音频场景选择枚举
 * */
 public enum AudioScene {

/**
 * 适应普通场景
 * */
  DEFAULT(0),
/**
 * 适应音乐场景
* */

 MUSIC(1);

   private int value;
   AudioScene(int v) {
     value = v;
   }
   public int getValue() {
     return value;
   }

   /**
    * Scans values() for a matching code. Unlike the other enums, an unknown code returns null, so
    * callers must check before use.
    */
   public static AudioScene fromValue(int v) {
     for (AudioScene e : AudioScene.values()) {
       if (e.value == v) {
         return e;
       }
     }
     return null;
   }
 }


}
