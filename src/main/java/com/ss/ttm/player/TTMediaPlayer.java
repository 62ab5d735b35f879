/*
 * Chooses its engine once, in the private constructor: the client from TTPlayerIPClient.create
 * when that is non-null, otherwise an OSPlayerClient wrapping this object. It records which one in
 * osPlayer. Every MediaPlayer call then forwards to that client unchanged, return values included,
 * except releaseAsync, which runs release on a new thread, and setOnExternInfoListener, which only
 * stores the listener. Instances come from create(), since the constructor is private.
 */
package com.ss.ttm.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * The SDK's player: it plays through the SDK's own engine when that is there, else through the
 * platform's player (isOSPlayer). Listeners receive this object.
 */
public class TTMediaPlayer implements MediaPlayer {

    /**
     * Fixed for the player's life; using the other engine means creating a new TTMediaPlayer.
     */
    private final MediaPlayerClient client;
    private final boolean osPlayer;
    private OnExternInfoListener externInfoListener;

    private TTMediaPlayer(Context context) {
        // client and osPlayer are not yet assigned here, so anything create calls back on this
        // player would see them as null and false.
        MediaPlayerClient engine = TTPlayerIPClient.create(this, context);
        if (engine != null) {
            client = engine;
            osPlayer = false;
        } else {
            // The fallback also receives this player, so its adapted listeners report this object
            // rather than the platform one.
            client = new OSPlayerClient(this);
            osPlayer = true;
        }
    }

    public static TTMediaPlayer create(Context context) {
        return new TTMediaPlayer(context);
    }

    @Override
    public int getPlayerType() {
        // A player on the fallback returns PLAYER_TYPE_OS (0); one with the SDK engine returns
        // PLAYER_TYPE_TT (1).
        return osPlayer ? PLAYER_TYPE_OS : PLAYER_TYPE_TT;
    }

    @Override
    public boolean isOSPlayer() {
        return osPlayer;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        client.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        client.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String uri) {
        client.setDataSource(uri);
    }

    @Override
    public String getDataSource() {
        return client.getDataSource();
    }

    @Override
    public void prepare() {
        // Engine errors pass through; the fallback resets and wraps checked exceptions in
        // RuntimeException.
        client.prepare();
    }

    @Override
    public void prepareAsync() {
        client.prepareAsync();
    }

    @Override
    public void start() {
        client.start();
    }

    @Override
    public void pause() {
        client.pause();
    }

    @Override
    public void stop() {
        client.stop();
    }

    @Override
    public void reset() {
        client.reset();
    }

    @Override
    public void release() {
        // Runs on the caller's thread; the platform's release may block it.
        client.release();
    }

    @Override
    public void releaseAsync() {
        // Each call starts a new thread named ttplayer-release. The method returns before release
        // finishes, and nothing waits for it or reports its outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.release();
            }
        }, "ttplayer-release").start();
    }

    @Override
    public void seekTo(int msec) {
        client.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return client.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return client.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return client.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return client.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return client.isPlaying();
    }

    @Override
    public boolean isLooping() {
        return client.isLooping();
    }

    @Override
    public void setLooping(boolean looping) {
        client.setLooping(looping);
    }

    @Override
    public void setVolume(float left, float right) {
        // Volume and mute are the engine's state; on the fallback, a volume set while muted takes
        // effect on unmute.
        client.setVolume(left, right);
    }

    @Override
    public boolean isMute() {
        return client.isMute();
    }

    @Override
    public void setIsMute(boolean mute) {
        client.setIsMute(mute);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        client.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        client.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        client.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        client.setWakeMode(context, mode);
    }

    @Override
    public int setIntOption(int name, int value) {
        // The status code comes from the engine; the fallback returns 0 and only stores the value.
        return client.setIntOption(name, value);
    }

    @Override
    public int getIntOption(int name, int defValue) {
        return client.getIntOption(name, defValue);
    }

    @Override
    public int setLongOption(int name, long value) {
        return client.setLongOption(name, value);
    }

    @Override
    public long getLongOption(int name, long defValue) {
        return client.getLongOption(name, defValue);
    }

    @Override
    public int setStringOption(int name, String value) {
        return client.setStringOption(name, value);
    }

    @Override
    public String getStringOption(int name) {
        return client.getStringOption(name);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        // Listeners go to the engine, and the fallback swaps in this player as the callback's
        // argument. Passing null clears the platform listener on the fallback.
        client.setOnBufferingUpdateListener(l);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        client.setOnCompletionListener(l);
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        client.setOnErrorListener(l);
    }

    /** Extern info comes only from the SDK's engine; the platform player sends none. */
    @Override
    public void setOnExternInfoListener(OnExternInfoListener l) {
        externInfoListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        client.setOnInfoListener(l);
    }

    @Override
    public void setOnLogListener(OnLogListener l) {
        // On the fallback this listener is stored and not called.
        client.setOnLogListener(l);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        client.setOnPreparedListener(l);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        client.setOnSeekCompleteListener(l);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        client.setOnVideoSizeChangedListener(l);
    }
}
