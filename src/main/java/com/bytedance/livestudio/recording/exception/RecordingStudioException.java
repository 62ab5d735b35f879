package com.bytedance.livestudio.recording.exception;

/** The recording studio could not set up or run a recording (camera, encoder or stream). */
public class RecordingStudioException extends Exception {

    public RecordingStudioException(String message) {
        super(message);
    }
}
