package com.ss.android.medialib.recorder;

/** Told by the video recorder when the recorded segments have been joined into one video. */
public interface RecorderCallback {

    /** {@code status} 0 when the joined video was written, else the recorder's error code. */
    void onConcatStatus(int status);
}
