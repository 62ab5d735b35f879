package org.libsdl.app;

/** Where a recorder's sound goes: a WAV file opened, fed with PCM blocks, then closed. */
public interface AudioRecorderInterface {

    int initWavFile(int sampleRate, int channelCount, double speed);

    int addPCMData(byte[] data, int size);

    int closeWavFile();
}
