package com.bytedance.livestudio.recording.video;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.livestudio.audioeffect.AudioEffect;
import com.bytedance.livestudio.recording.RecordingImplType;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.recording.exception.RecordingStudioException;
import com.bytedance.livestudio.recording.exception.StartRecordingException;

/*
 * Stand-in for the live-studio library's recording studio over the preview scheduler (a device:
 * the encoders and the RTMP push are native). A recording needs its resources set up first; it
 * then "connects" at once: the state callback hears that the RTMP server was reached, and at the
 * stop the statistics of a push that sent nothing. No frame or sample is encoded or sent.
 */
public class CommonVideoRecordingStudio extends VideoRecordingStudio {
    private BytedanceRecordingPreviewScheduler scheduler;
    private boolean recording;
    private long startTimeMills;

    public CommonVideoRecordingStudio(RecordingImplType recordingImplType, Handler handler, AudioEffect audioEffect,
                                      RecordingStudioStateCallback callback) {
        super(recordingImplType, handler, audioEffect, callback);
    }

    @Override
    public void initRecordingResource(BytedanceRecordingPreviewScheduler scheduler) throws RecordingStudioException {
        if (scheduler == null) {
            throw new RecordingStudioException("no preview to record from");
        }
        this.scheduler = scheduler;
    }

    /**
     * Starts pushing to the url. Without recording resources, or without a url, the start fails
     * and the callback hears of it.
     */
    public void startVideoRecording(String outputPath, int width, int height, int sampleRate, AudioEffect audioEffect,
                                    boolean frontCamera, boolean withVideo) throws RecordingStudioException {
        if (scheduler == null) {
            throw new RecordingStudioException("recording resources are not set up");
        }
        this.audioEffect = audioEffect;
        if (outputPath == null || outputPath.length() == 0) {
            final StartRecordingException exception = new StartRecordingException("no push url");
            post(new Runnable() {
                @Override
                public void run() {
                    if (recordingStudioStateCallback != null) {
                        recordingStudioStateCallback.onStartRecordingException(exception);
                    }
                }
            });
            return;
        }
        recording = true;
        startTimeMills = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                if (recording && recordingStudioStateCallback != null) {
                    recordingStudioStateCallback.onConnectRTMPServerSuccessed();
                }
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        int duration = (int) ((System.currentTimeMillis() - startTimeMills) / 1000);
        if (recordingStudioStateCallback != null) {
            recordingStudioStateCallback.statisticsCallback(startTimeMills, 0, duration, 0f, 0f, 0f);
        }
    }

    @Override
    public void destroyRecordingResource() {
        stopRecording();
        scheduler = null;
    }

    private void post(Runnable runnable) {
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        target.post(runnable);
    }
}
