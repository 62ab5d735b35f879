/*
 * Holds one AudioRecord for one recording. init creates it lazily, and startRecording starts a
 * reader thread that loops while the volatile recording flag is set. stopRecording clears that
 * flag, stops and releases the record and nulls it, so the next start builds a fresh one through
 * init.
 */
package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone (44.1 kHz, mono, 16-bit PCM) on its own thread and hands each block to
 * the AudioRecorderInterface: startRecording opens the WAV file (with the recording speed),
 * stopRecording ends the thread and closes the file.
 */
public class BufferedAudioRecorder {

    static final int SAMPLE_RATE = 44100;
    static final int CHANNELS = 1;

    private final AudioRecorderInterface output;
    private AudioRecord audioRecord;
    private int bufferSize;
    private volatile boolean recording;
    private Thread thread;

    public BufferedAudioRecorder(AudioRecorderInterface output) {
        this.output = output;
    }

    /** Prepares the microphone; false when it cannot be opened. */
    public boolean init() {
        if (audioRecord != null) {
            return true;
        }
        try {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Takes at least 4096 bytes even when the platform minimum is smaller.
            // getMinBufferSize returns a negative error code for unsupported parameters, and max
            // also lifts that to 4096.
            bufferSize = Math.max(min, 4096);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A constructor that does not throw can still leave the record uninitialized. It is
            // released and nulled so init returns false and a later call tries again.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                return false;
            }
            return true;
        } catch (Exception e) {
            audioRecord = null;
            return false;
        }
    }

    public synchronized boolean startRecording(double speed) {
        // Refuses a second start while one is running, and opens the recorder again when a stop or
        // a failed init left it null.
        if (recording || (audioRecord == null && !init())) {
            return false;
        }
        // The WAV file is opened before the reader thread exists, so addPCMData never runs before
        // initWavFile.
        output.initWavFile(SAMPLE_RATE, CHANNELS, speed);
        recording = true;
        audioRecord.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                // The flag is volatile so this thread sees the write from stopRecording. A
                // negative read is an AudioRecord error code and ends the loop, while zero just
                // loops again.
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        output.addPCMData(buffer, read);
                    } else if (read < 0) {
                        break;
                    }
                }
            }
        }, "audio-recorder");
        thread.start();
        return true;
    }

    public synchronized void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            audioRecord.stop();
        } catch (Exception ignored) {
        }
        if (thread != null) {
            try {
                // Waits at most one second for the reader to leave its loop before the record is
                // released below.
                thread.join(1000);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
        audioRecord.release();
        audioRecord = null;
        output.closeWavFile();
    }
}
