package com.ss.android.ies.live.sdk.live;

import android.view.SurfaceView;

import com.ss.android.essay.mi_videoplay.service.ILivePlayerService.PlayerMessageListener;

/** The one live player of the SDK: a stream address played into a surface, and its state. */
public interface ILivePlayerManager extends LivePlayerControl {
    void play(String dataSource, SurfaceView surface, PlayerMessageListener listener, boolean combay);

    void pause();

    /** Gives the player up to another one (the stream keeps its address). */
    void stopForOtherPlayer();

    int getVideoSize();

    boolean isPlaying();

    boolean isReadyToShow();

    void setPlaybackRequested(boolean requested);

    boolean isPlaybackRequested();

}
