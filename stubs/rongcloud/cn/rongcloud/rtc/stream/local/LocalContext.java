// Stand-in for RongCloud RTCLib's cn.rongcloud.rtc.stream.local.LocalContext: local capture settings and listeners.
package cn.rongcloud.rtc.stream.local;

import android.content.Context;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.listener.LocalMediaListener;

public class LocalContext {
    private static final LocalContext INSTANCE = new LocalContext();
    private volatile Context context;
    private volatile String userId;
    private volatile IRCRTCAudioDataListener localAudioDataListener;
    private volatile IRCRTCAudioDataListener remoteAudioDataListener;
    private volatile LocalMediaListener mediaListener;
    private volatile boolean micAudioSource = true;
    private volatile Object audioSource;
    private final VideoProfile videoProfile = new VideoProfile(640, 480, 15);

    public static LocalContext getInstance() { return INSTANCE; }

    public void init(Context ctx) { context = ctx; }
    public void setUserId(String id) { userId = id; }

    public int getVideoWidth() { return videoProfile.getWidth(); }
    public int getVideoHeight() { return videoProfile.getHeight(); }
    public VideoProfile getVideoProfile() { return videoProfile; }

    public void setLocalAudioDataListener(IRCRTCAudioDataListener l) { localAudioDataListener = l; }
    public void setRemoteAudioDataListener(IRCRTCAudioDataListener l) { remoteAudioDataListener = l; }
    public void setMediaListener(LocalMediaListener l) { mediaListener = l; }

    public void setAudioSource(boolean useMic, Object source) {
        micAudioSource = useMic;
        audioSource = source;
    }

    public void release() {
        userId = null;
        audioSource = null;
    }

    public static class VideoProfile {
        private final int width;
        private final int height;
        private final int fps;

        public VideoProfile(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public int getFps() { return fps; }
    }
}
