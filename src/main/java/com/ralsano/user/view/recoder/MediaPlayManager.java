/*
 * Keeps one static player, so starting a new clip always releases the previous one first. Playback
 * starts once asynchronous preparation finishes.
 */
package com.ralsano.user.view.recoder;

import android.media.MediaPlayer;

/**
 * 播放聊天语音，同一时间只播放一条
 */
public class MediaPlayManager {
    private static MediaPlayer mMediaPlayer;

    public static void play(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        stop();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        // Starts the player only after prepareAsync reports that it is ready.
        mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If the source cannot be set or preparation fails to begin, the player is released
            // and the completion listener is never called.
            stop();
        }
    }

    public static void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
