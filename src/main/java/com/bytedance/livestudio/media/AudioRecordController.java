/*
 * Declares native hooks to create a recorder for a URL string and to start and stop recording.
 */
package com.bytedance.livestudio.media;

public class AudioRecordController {
    public native void createAudioRecorder(String url);

    public native void startRecording();

    public native void stopRecording();
}
