package com.bytedance.livestudio.rtc.engine.interfaces;

/** Hears the raw audio the engine records and plays; returning false drops the frame. */
public interface IAudioFrameObserverInterface {
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);
}
