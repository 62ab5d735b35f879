/*
 * Declares the same three native recorder hooks as AudioRecordController. Because this is a
 * separate class, JNI binds them to separate native functions.
 */
package com.bytedance.livestudio.media;

public class AudioRecordEchoController {

    public native void createAudioRecorder(String url);

    public native void startRecording();

    public native void stopRecording();
}
