package com.ss.android.essay.module_videoplay.playermanager;

/**
 * What a media player manager reports to the controller that drives it. what/extra of onInfo
 * and onError are MediaPlayer's codes (701/702 buffering start/end, 3 first frame).
 */
public interface IPlayerCallback {
    /** The player was asked to open the source. */
    void onPrepare();

    /** Playback started for the first time (after prepare). */
    void onStart();

    /** Playback goes on (first start or resume). */
    void onPlay();

    /** The first frame is drawn. */
    void onStartPlay();

    void onComplete();

    /** The player was stopped and its source let go. */
    void onRelease();

    /** A looping source started over. */
    void onLoopPlay();

    boolean onError(int what, int extra);

    void onBufferingUpdate(int percent);

    void onInfo(int what, int extra);

    void onPrepareTimeout();

    /** The main URL failed and the fallback URL is tried (retryInfo names it). */
    void onRetry(String retryInfo);

    /** cancelAllActions has finished. */
    void onCancelDone();
}
