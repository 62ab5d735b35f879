/*
 * Sends each lifecycle and query call straight to one android.media.MediaPlayer made with the
 * client, and adapts listeners so callbacks carry the wrapper instead of the platform object. Mute
 * and volume share state: the requested volume is kept in two fields so that muting can zero the
 * output and unmuting can restore it. Options live in one map keyed by name, so a later set of any
 * type replaces the earlier value, and the typed getters fall back to the default when the stored
 * type differs.
 */
package com.ss.ttm.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's player as a TTMediaPlayer engine: calls go to android.media.MediaPlayer, its
 * events come back with the wrapping TTMediaPlayer. Engine options have no platform meaning:
 * they are kept and read back.
 */
class OSPlayerClient extends MediaPlayerClient {

    /**
     * Made with the client and never replaced, so after release() this client has no usable
     * player.
     */
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final MediaPlayer wrapper;
    /**
     * One map holds all three option types: setIntOption(5, 1) followed by setLongOption(5, 2L)
     * leaves a Long, so getIntOption(5, 9) then returns 9.
     */
    private final Map<Integer, Object> options = new HashMap<Integer, Object>();
    /**
     * Kept here for getDataSource. It is null before any set and after a failed one, and a reset
     * does not clear it.
     */
    private String dataSource;
    private boolean mute;
    /**
     * The volumes last asked for, full by default; unmute restores them.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /** Kept only: the platform player sends no engine log lines. */
    private MediaPlayer.OnLogListener logListener;
    /** Kept only: panoramic control and the engine's file cache do not exist in the platform player. */
    private int panoControlModel;
    private String cacheFileUrl;

    OSPlayerClient(MediaPlayer wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void prevClose() {
        // reset returns the platform player to its idle state, so the next use needs setDataSource
        // and prepare again.
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void prepare() {
        try {
            // On failure the player is reset so it is not left half-prepared, and checked
            // exceptions such as IOException are wrapped so this method needs no throws clause.
            player.prepare();
        } catch (Exception e) {
            player.reset();
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    @Override
    public void prepareAsync() {
        // Returns at once; readiness arrives through the prepared listener adapted below.
        player.prepareAsync();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        try {
            player.setDataSource(context, uri, headers);
            // Recorded only after the platform accepts the source; a null uri records null.
            dataSource = uri == null ? null : uri.toString();
        } catch (Exception e) {
            // Cleared on failure so getDataSource never reports a source the player rejected.
            dataSource = null;
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        // Passes null headers through the three-argument form, so failures are recorded and
        // wrapped the same way.
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(String uri) {
        try {
            player.setDataSource(uri);
            dataSource = uri;
        } catch (Exception e) {
            dataSource = null;
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        // While muted, the new levels are only stored: for example, mute, then setVolume(0.5,
        // 0.5), then unmute plays at 0.5.
        if (!mute) {
            player.setVolume(left, right);
        }
    }

    /** Touch and camera control belong to panoramic video, which the platform player lacks. */
    @Override
    public void mouseEvent(int action, int x, int y) {
    }

    @Override
    public void rotateCamera(float x, float y) {
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public int getIntOption(int name, int defValue) {
        Object value = options.get(name);
        // A value stored under another type, such as a Long, yields defValue.
        return value instanceof Integer ? (Integer) value : defValue;
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void setOnLogListener(MediaPlayer.OnLogListener l) {
        logListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(final MediaPlayer.OnBufferingUpdateListener l) {
        // The lambda ignores the platform object mp and hands on the wrapper, so listeners see the
        // player they registered with. A null listener clears the platform's one.
        player.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(wrapper, percent));
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(wrapper));
    }

    @Override
    public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
        // The handler's boolean goes back to the platform, which uses it to decide whether to call
        // the completion listener as well.
        player.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(wrapper, what, extra));
    }

    @Override
    public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
        player.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(wrapper, what, extra));
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        player.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(wrapper));
    }

    @Override
    public void setOnSeekCompleteListener(final MediaPlayer.OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l == null ? null : mp -> l.onSeekComplete(wrapper));
    }

    @Override
    public void setOnVideoSizeChangedListener(final MediaPlayer.OnVideoSizeChangedListener l) {
        player.setOnVideoSizeChangedListener(l == null ? null
                : (mp, width, height) -> l.onVideoSizeChanged(wrapper, width, height));
    }

    @Override
    public int setIntOption(int name, int value) {
        // Always returns 0; the value has no effect on playback and comes back only through
        // getIntOption.
        options.put(name, value);
        return 0;
    }

    /** The platform player plays flat video only. */
    @Override
    public int getVideoType() {
        return 0;
    }

    @Override
    public void setPanoVideoControlModel(int model) {
        panoControlModel = model;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setIsMute(boolean isMute) {
        mute = isMute;
        // Muting sets the platform volume to zero without touching the stored levels.
        if (isMute) {
            player.setVolume(0f, 0f);
        } else {
            // Unmuting restores the last requested levels, 1.0 each if none were set.
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /** The platform player streams without the engine's file cache. */
    @Override
    public void setCacheFile(String cacheFileUrl, int size) {
        this.cacheFileUrl = cacheFileUrl;
    }

    @Override
    public int setStringOption(int name, String value) {
        options.put(name, value);
        return 0;
    }

    @Override
    public String getStringOption(int name) {
        Object value = options.get(name);
        // Returns null when the name is unset or holds an Integer or Long.
        return value instanceof String ? (String) value : null;
    }

    @Override
    public int setLongOption(int name, long value) {
        options.put(name, value);
        return 0;
    }

    @Override
    public long getLongOption(int name, long defValue) {
        Object value = options.get(name);
        // An Integer stored under the name is not widened, so getLongOption returns defValue for
        // it.
        return value instanceof Long ? (Long) value : defValue;
    }
}
