/*
 * Contract for an accompaniment decoder. init takes a sample rate and a channel count. The start,
 * pause, resume and stop methods control the track named by the audio string. readSamples pulls
 * decoded samples into a short buffer, and the remaining methods set the volume and the effect.
 */
package com.bytedance.livestudio.decoder;

import com.bytedance.livestudio.audioeffect.AudioEffect;

public interface Mp3Decoder {

    void init(float sampleRate, int channels);

    void startAccompany(String audio);

    void pauseAccompany();

    void resumeAccompany();

    void stopAccompany();

    void destory();

    int readSamples(short[] buffer, int[] position, int[] movePos);

    void setAccompanyVolume(float fLeftVolume, float fRightVolume);

    void setAudioEffect(AudioEffect audioEffect);
}
