package com.ss.android.ies.live.sdk.live;

import android.view.SurfaceView;

import com.ss.android.essay.mi_videoplay.service.ILivePlayerService.PlayerMessageListener;

/** What the room's helpers (audio focus, the floating window) do with the live player. */
public interface LivePlayerControl {
    void play(String dataSource, SurfaceView surface, PlayerMessageListener listener);

    void setMute(boolean mute);

    /** Stops the playback and lets the player's resources go. */
    void release();

    /** The address of the stream the player was last given. */
    String getDataSourceUrl();
}
