/*
 * Bridge to a native recording processor, covering setup, the start and stop lifecycle, render
 * data, volume, latency, accompaniment and scoring hooks. All of the work and state live in native
 * code, and this class holds no Java fields.
 */
package com.bytedance.livestudio.media;

public class SoundRecordController {

    public native boolean initAudioRecorderProcessor(int frameSize);

    public native boolean initMetaData(int sampleRate, int channelCount, int bitsPerSample, int bufferSize);

    public native boolean start();

    /**
     * Marking byteOffset final only forbids reassigning the parameter; callers see no difference.
     */
    public native void getRenderData(final long byteOffset, float[] renderPcm);

    public native int getRecordVolume();

    public native void stop();

    public native void destroyAudioRecorderProcessor();

    public native int getLatency(long latency);

    public native void enableUnAccom();

    public native void setDestroyScoreProcessorFlag(boolean destroyFlag);

    public native void initScoring(int scoreMode, int sampleRate, int channelCount, int bitDepth);
}
