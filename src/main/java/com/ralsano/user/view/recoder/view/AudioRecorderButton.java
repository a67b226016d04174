/*
 * Records from the microphone while the button is held, into a new AMR file in the app cache. On
 * release the recorder is stopped, and the listener gets the held time in seconds and the file
 * path only if a recorder was running and the finger lifted inside the button.
 */
package com.ralsano.user.view.recoder.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话：按下开始录音，松开结束并回调时长(秒)和文件路径，手指移出按钮松开则取消
 */
public class AudioRecorderButton extends AppCompatButton {
    public interface OnAudioFinishRecorderListener {
        void onFinish(float length, String filePath);
    }

    private OnAudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAudioFinishRecorderListener(OnAudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the unmasked down, up and cancel actions are handled; every event is still
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                setText("松开 结束");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel, or a lift outside the button's bounds, discards the result.
                boolean inside = event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                // The length is measured from the press, so 1500 ms gives 1.5.
                float length = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
                // Returns false when start failed, so no callback follows a failed recording.
                boolean recorded = finish();
                setText("按住 说话");
                if (recorded && inside && mListener != null) mListener.onFinish(length, mFilePath);
                break;
        }
        return true;
    }

    private void start() {
        File dir = new File(getContext().getCacheDir(), "recorder");
        dir.mkdirs();
        // Each press gets a file named by the current time in milliseconds under cache/recorder.
        mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mStartTime = SystemClock.elapsedRealtime();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is released and nulled, so the release path reports that
            // nothing was recorded.
            finish();
        }
    }

    private boolean finish() {
        if (mRecorder == null) return false;
        try {
            // Exceptions from stop are ignored, so the recorder is still released.
            mRecorder.stop();
        } catch (RuntimeException ignored) {
        }
        mRecorder.release();
        mRecorder = null;
        return true;
    }
}
