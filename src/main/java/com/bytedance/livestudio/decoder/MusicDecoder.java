/*
 * Implements Mp3Decoder by sending every call straight to native code, plus a small Java bridge
 * that supplies the buffer length to the native sample reader.
 */
package com.bytedance.livestudio.decoder;

import com.bytedance.livestudio.audioeffect.AudioEffect;

public class MusicDecoder implements Mp3Decoder {
    @Override
    public native void init(float sampleRate, int channels);

    @Override
    public native void startAccompany(String audio);

    @Override
    public native void pauseAccompany();

    @Override
    public native void resumeAccompany();

    @Override
    public native void stopAccompany();

    @Override
    public native void destory();


    /**
     * This private native overload is reached only through the public readSamples, which passes
     * buffer.length as buffersize.
     */
    private native int
    readSamples(short[] buffer, int buffersize, int[] param1, int[] param2);

    @Override
    public int readSamples(short[] buffer, int[] param1, int[] param2) {
        // Reading buffer.length here means a null buffer throws NullPointerException in Java
        // before any native code runs.
        return readSamples(buffer, buffer.length, param1, param2);
    }

    @Override
    public native void setAccompanyVolume(float fLeftVolume, float fRightVolume);


    @Override
    public native void setAudioEffect(AudioEffect audioEffect);

}
