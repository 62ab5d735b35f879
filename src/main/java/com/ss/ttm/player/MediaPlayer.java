/*
 * Declares the player contract TTMediaPlayer implements: the lifecycle and playback calls of the
 * platform player, int, long and string options keyed by an int name, and listener interfaces
 * whose callbacks carry the player that raised them. Option getters take the value to return when
 * a name has none; the string getter is the exception and takes no default.
 */
package com.ss.ttm.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

/** The player of the maker's media SDK: the platform player's API plus typed options. */
public interface MediaPlayer {

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    interface OnErrorListener {
        /**
         * onError and onInfo return whether the event was handled. On the platform engine, this
         * boolean is handed back to android.media.MediaPlayer.
         */
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    interface OnExternInfoListener {
        void onExternInfo(MediaPlayer mp, int infoType, String info);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    interface OnLogListener {
        void onLogInfo(MediaPlayer mp, String info);
    }

    interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    /** The platform's player (as opposed to the SDK's own). */
    int PLAYER_TYPE_OS = 0;
    /**
     * The SDK's own engine; getPlayerType returns this when TTMediaPlayer obtained one at
     * creation.
     */
    int PLAYER_TYPE_TT = 1;

    int getPlayerType();

    boolean isOSPlayer();

    void setDataSource(Context context, Uri uri, Map<String, String> headers);

    void setDataSource(Context context, Uri uri);

    void setDataSource(String uri);

    String getDataSource();

    /**
     * prepare blocks until ready, while prepareAsync returns at once and reports readiness through
     * OnPreparedListener.
     */
    void prepare();

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    /** Releases the player on a worker thread (release may block). */
    void releaseAsync();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean isLooping();

    void setLooping(boolean looping);

    /**
     * On the platform engine, a volume set while muted is remembered and applied on unmute.
     */
    void setVolume(float left, float right);

    boolean isMute();

    void setIsMute(boolean mute);

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setWakeMode(Context context, int mode);

    /**
     * The option setters return an int status; the platform engine only stores the value and
     * returns 0.
     */
    int setIntOption(int name, int value);

    int getIntOption(int name, int defValue);

    int setLongOption(int name, long value);

    long getLongOption(int name, long defValue);

    int setStringOption(int name, String value);

    /**
     * On the platform engine this returns null when the name is unset or holds a non-string value.
     */
    String getStringOption(int name);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnExternInfoListener(OnExternInfoListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnLogListener(OnLogListener l);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
}
