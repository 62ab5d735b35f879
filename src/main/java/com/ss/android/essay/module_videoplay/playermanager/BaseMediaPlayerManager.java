package com.ss.android.essay.module_videoplay.playermanager;

import android.view.SurfaceHolder;

import com.ss.android.essay.mi_videoplay.callback.IVideoEventReporter;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;

/**
 * One player as the play controllers drive it: the system MediaPlayer (SystemMediaPlayerManager)
 * or the video SDK's engine. Events go to the callback set with setCallback.
 */
public abstract class BaseMediaPlayerManager {
    protected IPlayerCallback callback;
    protected IVideoEventReporter videoEventReporter;

    public void setCallback(IPlayerCallback callback) {
        this.callback = callback;
    }

    public void setVideoEventReporter(IVideoEventReporter videoEventReporter) {
        this.videoEventReporter = videoEventReporter;
    }

    /** Opens info's URL (its CDN path, else its stored path; the fallback on error) and plays it. */
    public abstract void play(PlayingInfo info, SurfaceHolder holder, boolean looping, int startPosition);

    public abstract void setDisplay(SurfaceHolder holder);

    /** Starts again: from the start after completion, else where it was paused. */
    public abstract void start();

    public abstract void pause();

    public abstract void pauseWithoutCallback();

    public abstract void resume();

    public abstract void seekTo(int position);

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getBufferPercent();

    public abstract int getVideoHeight();

    public abstract void setMute(boolean mute);

    /** Stops what plays; onRelease and then onCancelDone follow. */
    public abstract void cancelAllActions(int reason);

    /** Lets go of the player when it still plays info. */
    public abstract void unbindPlayingInfo(PlayingInfo info);

    public abstract boolean isUsePreload();

    /** True for the video SDK's player, false for the system MediaPlayer. */
    public abstract boolean isOpPlayer();

    public abstract String getTTPlayerVersion();
}
