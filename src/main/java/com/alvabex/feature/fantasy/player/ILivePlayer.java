/*
 * Defines the operations a live player offers to its manager and the messages it reports back
 * through MessageListener. A message kind can be passed as its enum ordinal, as LivePlayerManager
 * does through its handler, and turned back into a constant with valueOf(int).
 */
package com.alvabex.feature.fantasy.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public interface ILivePlayer {
    void setDataSource(String url) throws IOException;

    void setDataSource(Context context, Uri uri);

    void reset();

    void start();

    void stop();

    void release();

    void prepareAsync();

    boolean isPlaying();

    void setSurface(Surface surface);

    void setMessageListener(MessageListener listener);

    int getCurrentPosition();

    void seekTo(int sec);

    float getVolume();

    void setVolume(float volume, float value);

    boolean isOSPlayer();

    void setMute(boolean mute);

    interface MessageListener {
        void onMessage(PlayerMessage what, Object object);
    }

    enum PlayerMessage {
        //no value
        UNKNOWN,
        //object instanceof Integer [height << 16 + width]
        VIDEO_SIZE_CHANGED,
        PLAYER_PREPARED,
        COMPLETE_PLAY,
        //object instanceof String [error code]
        MEDIA_ERROR,
        //object instanceof Integer[player playerInfo]
        MEDIA_INFO,

        MEDIA_DEFAULT_ERROR,
        MEDIA_BUFFER_START,
        MEDIA_BUFFER_END,
        MEDIA_BUFFER_DOWNGRADE,

        //media start render
        DISPLAYED_PLAY,
        MEDIA_CAN_HORIZONTAL,
        START_RENDER,
        MEDIA_UPDATE_BUFFER_PROGRESS,
        STOP_WHEN_PLAYING_OTHER;

        /**
         * Maps an ordinal back to its constant, and any value outside 0 to values().length - 1,
         * such as -1, gives UNKNOWN instead of throwing. This overloads the built-in
         * valueOf(String) rather than replacing it.
         */
        public static PlayerMessage valueOf(int ordinal) {
            if (ordinal >= 0 && ordinal < values().length) {
                return values()[ordinal];
            }
            return UNKNOWN;
        }
    }
}
