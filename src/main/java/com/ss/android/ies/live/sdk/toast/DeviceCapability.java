/*
 * Probes hardware by actually using it. The camera check opens the default camera and writes its
 * parameters back. The microphone check starts a recording and reads one buffer. Both methods
 * swallow exceptions and report false instead of throwing, and neither keeps state between calls.
 */
package com.ss.android.ies.live.sdk.toast;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DeviceCapability {
    public static ChangeQuickRedirect redirect;

    public static boolean isCameraAvailable() {
        // When redirect holds a Robust patch for this method, the patched result is returned and
        // the probe is skipped. Most methods in these utilities open with this same guard.
        if (PatchProxy.isSupport(new Object[0], null, redirect, true, 7645, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, redirect, true, 7645, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Camera camera = null;
        boolean available = false;
        try {
            camera = Camera.open();
            // available turns true only if both the open and the parameter round-trip finish
            // without throwing. Camera.open returns null when there is no back-facing camera, so
            // that case throws here and yields false.
            camera.setParameters(camera.getParameters());
            available = true;
        } catch (Exception e) {
        }
        // The camera is released whether or not the probe succeeded, because a held Camera stays
        // unavailable to other code.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
            }
        }
        return available;
    }

    public static boolean isMicrophoneAvailable() {
        if (PatchProxy.isSupport(new Object[0], null, redirect, true, 7646, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], null, redirect, true, 7646, new Class[0], Boolean.TYPE)).booleanValue();
        }
        AudioRecord audioRecord = null;
        int bufferSize;
        // Tries to record one buffer from the microphone at 44.1 kHz, 16-bit PCM.
        try {
            bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (Exception e) {
                }
            }
            return false;
        }
        int length;
        // A non-positive size skips the read and counts as no data.
        if (bufferSize > 0) {
            byte[] data = new byte[bufferSize];
            length = audioRecord.read(data, 0, data.length);
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            length = 0;
        }
        // The microphone counts as available only if read returned at least one byte. read's
        // negative error codes also give false.
        return length > 0;
    }
}
