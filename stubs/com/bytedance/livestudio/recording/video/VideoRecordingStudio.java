package com.bytedance.livestudio.recording.video;

import android.os.Handler;

import com.bytedance.livestudio.audioeffect.AudioEffect;
import com.bytedance.livestudio.recording.RecordingImplType;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.recording.exception.RecordingStudioException;
import com.bytedance.livestudio.recording.exception.StartRecordingException;

/*
 * Stand-in for the live-studio library's recording studio (a device: camera capture, audio
 * recording, the encoders and the RTMP push, all native). It keeps the studio's life cycle and
 * reports to its state callback as the library does; no media is captured, encoded or sent.
 */
public abstract class VideoRecordingStudio {

    /** What the studio reports of a recording; the stream pusher implements it. */
    public interface RecordingStudioStateCallback {
        void onInitFailed();

        void onConnectRTMPServerFailed();

        void onConnectRTMPServerSuccessed();

        void onStartRecordingException(StartRecordingException exception);

        void onPublishTimeOut();

        void statisticsCallback(long startTimeMills, int connectTimeMills, int publishDurationInSec,
                                float discardFrameRatio, float publishAvgBitRate, float expectedBitRate);
    }

    /** The sample rate the microphone records at. */
    public static final int SAMPLE_RATE_IN_HZ = 44100;

    protected final RecordingImplType recordingImplType;
    protected final Handler handler;
    protected AudioEffect audioEffect;
    protected RecordingStudioStateCallback recordingStudioStateCallback;

    protected VideoRecordingStudio(RecordingImplType recordingImplType, Handler handler, AudioEffect audioEffect,
                                   RecordingStudioStateCallback callback) {
        this.recordingImplType = recordingImplType;
        this.handler = handler;
        this.audioEffect = audioEffect;
        this.recordingStudioStateCallback = callback;
    }

    public abstract void initRecordingResource(BytedanceRecordingPreviewScheduler scheduler) throws RecordingStudioException;

    public abstract void destroyRecordingResource();

    public abstract void stopRecording();

    public void setRecordingStudioStateCallback(RecordingStudioStateCallback callback) {
        this.recordingStudioStateCallback = callback;
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        this.audioEffect = audioEffect;
    }

    public int getRecordSampleRate() {
        return SAMPLE_RATE_IN_HZ;
    }
}
