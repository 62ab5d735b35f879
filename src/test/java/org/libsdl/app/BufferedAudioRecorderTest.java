/*
 * Checks BufferedAudioRecorder's calls into its AudioRecorderInterface: a recording opens the WAV
 * file once at 44100 Hz, one channel and the given speed, and stopping closes it once.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BufferedAudioRecorderTest {

    @Test
    public void aRecordingOpensTheWavFileWithTheSpeedAndClosesItOnStop() {
        final List<String> calls = new ArrayList<String>();
        BufferedAudioRecorder recorder = new BufferedAudioRecorder(new AudioRecorderInterface() {
            @Override
            public int initWavFile(int sampleRate, int channelCount, double speed) {
                calls.add("init " + sampleRate + " " + channelCount + " " + speed);
                return 0;
            }

            @Override
            public int addPCMData(byte[] data, int size) {
                return 0;
            }

            @Override
            public int closeWavFile() {
                calls.add("close");
                return 0;
            }
        });
        assertTrue(recorder.init());
        assertTrue(recorder.startRecording(0.5));
        // A second start while recording fails and makes no second initWavFile call.
        assertFalse(recorder.startRecording(1.0));
        recorder.stopRecording();
        // Stopping again after the file is closed adds no second close.
        recorder.stopRecording();
        // PCM writes are not logged, so only the open and close calls and their order are checked.
        assertEquals("[init 44100 1 0.5, close]", calls.toString());
    }
}
