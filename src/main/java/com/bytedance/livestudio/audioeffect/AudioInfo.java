package com.bytedance.livestudio.audioeffect;

import java.io.Serializable;

/**
 * What the audio effect needs to know of the recording: channels, sample rate, bit rates, the
 * voice, accompaniment and pitch factors, and an accompaniment file with its sample rate (empty
 * and 0 when there is none).
 */
public class AudioInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int channels;
    private final int sampleRate;
    private final int recordBitRate;
    private final int accompanyBitRate;
    private final float audioVolume;
    private final float accompanyVolume;
    private final float pitch;
    private final String accompanyPath;
    private final int accompanySampleRate;

    public AudioInfo(int channels, int sampleRate, int recordBitRate, int accompanyBitRate, float audioVolume,
                     float accompanyVolume, float pitch, String accompanyPath, int accompanySampleRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.recordBitRate = recordBitRate;
        this.accompanyBitRate = accompanyBitRate;
        this.audioVolume = audioVolume;
        this.accompanyVolume = accompanyVolume;
        this.pitch = pitch;
        this.accompanyPath = accompanyPath;
        this.accompanySampleRate = accompanySampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
