package com.ss.android.essay.mi_videoplay.callback;

/** The caller's listener of one play request (PlayingConfig.getPlayListener). */
public interface IPlayListener {
    void onPrepare();

    void onStart();

    void onRelease();
}
