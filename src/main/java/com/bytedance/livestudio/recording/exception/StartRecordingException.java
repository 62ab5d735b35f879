package com.bytedance.livestudio.recording.exception;

/** A recording could not start; the studio hands it to its state callback. */
public class StartRecordingException extends RecordingStudioException {

    public StartRecordingException(String message) {
        super(message);
    }
}
