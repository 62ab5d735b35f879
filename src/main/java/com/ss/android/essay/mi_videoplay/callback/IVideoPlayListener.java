package com.ss.android.essay.mi_videoplay.callback;

/** Told when the shared player starts a video, so a floating live window can step aside. */
public interface IVideoPlayListener {
    void onVideoPlay();
}
