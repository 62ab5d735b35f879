/*
 * Defines the engine that TTMediaPlayer forwards each call to. TTMediaPlayer takes either the
 * client from TTPlayerIPClient.create or an OSPlayerClient. Beyond the MediaPlayer calls, it adds
 * prevClose, touch and camera input, a video type, a panoramic control model and a cache file. The
 * platform engine accepts these extra calls but either keeps their values or does nothing with
 * them.
 */
package com.ss.ttm.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

/** The engine behind a TTMediaPlayer: the SDK's own player process, or the platform's player. */
public abstract class MediaPlayerClient {

    /** Types of the engine's priority-3 log lines: buffering, and audio waiting past its time. */
    public static final int IsBuffering = 1;
    public static final int IsAudioVoiceWaitTimeout = 2;

    /**
     * On the platform engine prevClose is a reset, which leaves the player reusable; release ends
     * it.
     */
    public abstract void prevClose();

    public abstract void release();

    public abstract void start();

    public abstract void pause();

    public abstract void reset();

    public abstract void stop();

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract int getCurrentPosition();

    public abstract int getVideoHeight();

    public abstract int getVideoWidth();

    public abstract int getDuration();

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers);

    public abstract void setDataSource(Context context, Uri uri);

    public abstract void setDataSource(String uri);

    public abstract String getDataSource();

    public abstract boolean isPlaying();

    public abstract boolean isLooping();

    public abstract void setLooping(boolean looping);

    public abstract void setVolume(float left, float right);

    /**
     * On the platform engine both touch and camera calls do nothing.
     */
    public abstract void mouseEvent(int action, int x, int y);

    public abstract void rotateCamera(float x, float y);

    public abstract void seekTo(int msec);

    /**
     * On the platform engine, defValue comes back when the option is unset or was stored as
     * another type.
     */
    public abstract int getIntOption(int name, int defValue);

    public abstract void setSurface(Surface surface);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void setWakeMode(Context context, int mode);

    public abstract void setOnLogListener(MediaPlayer.OnLogListener l);

    public abstract void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l);

    public abstract void setOnCompletionListener(MediaPlayer.OnCompletionListener l);

    public abstract void setOnErrorListener(MediaPlayer.OnErrorListener l);

    public abstract void setOnInfoListener(MediaPlayer.OnInfoListener l);

    public abstract void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

    public abstract void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l);

    public abstract void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l);

    public abstract int setIntOption(int name, int value);

    /**
     * 0 stands for flat video, the only value the platform engine returns.
     */
    public abstract int getVideoType();

    public abstract void setPanoVideoControlModel(int model);

    public abstract boolean isMute();

    public abstract void setIsMute(boolean isMute);

    /**
     * On the platform engine only the url is kept; size is dropped.
     */
    public abstract void setCacheFile(String cacheFileUrl, int size);

    public abstract int setStringOption(int name, String value);

    public abstract String getStringOption(int name);

    /**
     * Long options share one map with the int and string options on the platform engine, so a name
     * holds only its latest value.
     */
    public abstract int setLongOption(int name, long value);

    public abstract long getLongOption(int name, long defValue);
}
