package com.ss.android.essay.mi_videoplay.callback;

public interface IProgressUpdateListener {
    /** progress in percent of the duration; userInterrupted when the user drags the seek bar. */
    void onProgressUpdate(int progress, boolean userInterrupted);

    void onPlayComplete();
}
