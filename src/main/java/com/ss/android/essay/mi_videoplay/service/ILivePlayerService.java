package com.ss.android.essay.mi_videoplay.service;

import com.bytedance.ies.sm.service.ServiceImpl;

import android.view.SurfaceHolder;

import com.ss.android.essay.mi_videoplay.callback.ILiveConfigListener;

/** A player of live streams, with its events sent as PlayerMessages. */
@ServiceImpl(className = "com.ss.android.essay.module_ttvideoplay.TTVideoPlayModule")
public interface ILivePlayerService {
    void reset();

    void setDataSource(String url);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    void setDisplay(SurfaceHolder surfaceHolder);

    void setPlayerMessageListener(PlayerMessageListener listener);

    int operate(Operation operation, Object params);

    Object getOperation(Operation operation);

    void setIsMute(boolean isMute);

    void setLiveConfigListener(ILiveConfigListener listener);

    enum PlayerMessage {
        UNKNOWN,
        PLAYER_PREPARED,
        START_RENDER,
        DISPLAYED_PLAY,
        COMPLETE_PLAY,
        MEDIA_ERROR,
        MEDIA_INFO,
        MEDIA_BUFFER_START,
        MEDIA_BUFFER_END,
        MEDIA_BUFFER_DOWNGRADE,
        VIDEO_SIZE_CHANGED,
        INTERACT_SEI,
        STOP_WHEN_PLAYING_OTHER,
        /** An error the player could not name (the live SDK treats it as MEDIA_ERROR). */
        MEDIA_DEFAULT_ERROR;

        /** The message a handler's what carries (its ordinal); UNKNOWN for any other number. */
        public static PlayerMessage valueOf(int ordinal) {
            PlayerMessage[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : UNKNOWN;
        }
    }

    enum Operation {
        GET_PLAYER_VIDEO_SIZE,
        SET_PLAYER_VOLUME
    }

    interface PlayerMessageListener {
        void onPlayerMessage(PlayerMessage message, Object extra);
    }
}
