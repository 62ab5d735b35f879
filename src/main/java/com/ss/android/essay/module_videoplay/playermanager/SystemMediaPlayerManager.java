/*
 * Manages one MediaPlayer at a time. play stores the item and its options, then open builds the
 * player and starts an async prepare, and onPrepared seeks and starts it. Every listener first
 * checks that its MediaPlayer is still the current one, so events from a released player are
 * ignored. The flags prepared, started and completed gate every control call and query until the
 * player is ready. releasePlayer tears down the player and the timeout, and both a retry and a
 * final error go through it.
 */
package com.ss.android.essay.module_videoplay.playermanager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.ss.android.essay.mi_videoplay.model.PlayingInfo;

/**
 * Plays through the system MediaPlayer. The main URL is tried first; when it fails before the
 * video started, the fallback URL is tried once (onRetry). A prepare that takes longer than
 * PREPARE_TIMEOUT_MS is reported with onPrepareTimeout (the player keeps waiting).
 */
public class SystemMediaPlayerManager extends BaseMediaPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {
    /**
     * The timeout runnable is posted on a main-looper handler after prepareAsync. It is removed on
     * prepare, on error and on every release, so it fires only while that same prepare is still
     * pending.
     */
    static final long PREPARE_TIMEOUT_MS = 15000L;
    static final String VERSION = "OS Player";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayingInfo playingInfo;
    private SurfaceHolder surfaceHolder;
    private boolean looping;
    private int startPosition;
    private boolean prepared;
    private boolean started;
    private boolean completed;
    private boolean retried;
    private boolean mute;
    private int bufferPercent;
    private String fallbackUrl;

    /**
     * This only reports the timeout. Nothing is released, so onPrepared can still arrive and start
     * playback later.
     */
    private final Runnable prepareTimeout = new Runnable() {
        @Override
        public void run() {
            if (player != null && !prepared && callback != null) {
                callback.onPrepareTimeout();
            }
        }
    };

    /**
     * The CDN path wins when it is non-empty; an empty or null one falls back to the stored path.
     * backupUrl picks the fallback URL the same way.
     */
    static String mainUrl(PlayingInfo info) {
        return !TextUtils.isEmpty(info.getCdnPath()) ? info.getCdnPath() : info.getPath();
    }

    static String backupUrl(PlayingInfo info) {
        return !TextUtils.isEmpty(info.getFallbackCdnPath()) ? info.getFallbackCdnPath() : info.getFallbackPath();
    }

    @Override
    public void play(PlayingInfo info, SurfaceHolder holder, boolean looping, int startPosition) {
        if (info == null) {
            return;
        }
        // The reuse path needs the very same PlayingInfo object, not an equal one, and a prepared
        // player. Otherwise the old player is released silently, without onRelease, and a fresh
        // one is opened.
        if (player != null && info == playingInfo && prepared) {
            // The same item again: play on from where it is.
            if (!player.isPlaying()) {
                player.start();
                started = true;
                completed = false;
                if (callback != null) {
                    callback.onPlay();
                }
            }
            return;
        }
        releasePlayer(false);
        this.playingInfo = info;
        this.surfaceHolder = holder;
        this.looping = looping;
        this.startPosition = startPosition;
        // Each new play allows one fallback attempt again. The fallback URL is resolved now
        // because onError needs it after the main URL fails.
        this.retried = false;
        this.fallbackUrl = backupUrl(info);
        open(mainUrl(info));
    }

    private void open(String url) {
        prepared = false;
        started = false;
        completed = false;
        // A new source starts with no buffering, so getBufferPercent reads 0 until the first
        // update arrives.
        bufferPercent = 0;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        // Native looping is off so that onCompletion still fires at the end. It restarts the
        // player there and can report onLoopPlay.
        player.setLooping(false);
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        if (callback != null) {
            callback.onPrepare();
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
            handler.postDelayed(prepareTimeout, PREPARE_TIMEOUT_MS);
        } catch (Exception e) {
            // setDataSource or prepareAsync can throw synchronously. Routing that into onError
            // gives the same path as an async failure, including the one fallback attempt.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        handler.removeCallbacks(prepareTimeout);
        prepared = true;
        applyMute();
        // The seek happens only when the position lies inside the video. For example, a
        // startPosition of 20000 with a duration of 15000 skips the seek, and playback begins at
        // 0.
        if (startPosition > 0 && startPosition < mp.getDuration()) {
            mp.seekTo(startPosition);
        }
        mp.start();
        started = true;
        if (callback != null) {
            callback.onStart();
            callback.onPlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        // For a looping item, completed stays false and onComplete is not sent; only onLoopPlay is
        // reported.
        if (looping) {
            mp.start();
            if (callback != null) {
                callback.onLoopPlay();
            }
            return;
        }
        completed = true;
        started = false;
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != player) {
            return true;
        }
        handler.removeCallbacks(prepareTimeout);
        // The fallback is tried only if playback never started, no retry has happened yet and a
        // fallback URL exists. A failure after the first start, or a second failure, goes to
        // callback.onError.
        if (!started && !retried && !TextUtils.isEmpty(fallbackUrl)) {
            retried = true;
            // Released without notifying, so the controller sees onRetry and a new onPrepare
            // rather than onRelease.
            releasePlayer(false);
            if (callback != null) {
                callback.onRetry(fallbackUrl);
            }
            open(fallbackUrl);
            return true;
        }
        if (callback != null) {
            callback.onError(what, extra);
        }
        // After reporting the error, the player is released with notification, so onRelease
        // follows onError.
        releasePlayer(true);
        // Returning true marks the error as handled, which keeps MediaPlayer from also calling
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != player) {
            return false;
        }
        if (callback != null) {
            // MEDIA_INFO_VIDEO_RENDERING_START is also sent as onStartPlay, the first-frame event,
            // before the raw onInfo.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                callback.onStartPlay();
            }
            callback.onInfo(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != player) {
            return;
        }
        bufferPercent = percent;
        if (callback != null) {
            callback.onBufferingUpdate(percent);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (player != null) {
            try {
                player.setDisplay(holder);
            } catch (IllegalArgumentException e) {
                // a surface that is already gone: the player keeps playing without one
            }
        }
    }

    @Override
    public void start() {
        if (player == null || !prepared) {
            return;
        }
        // After completion, the player rewinds to 0 first, so start plays the video again from the
        // beginning.
        if (completed) {
            player.seekTo(0);
            completed = false;
        }
        player.start();
        started = true;
        if (callback != null) {
            callback.onPlay();
        }
    }

    @Override
    public void pause() {
        // Both pause methods send no callback; pauseWithoutCallback simply delegates here.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void pauseWithoutCallback() {
        pause();
    }

    @Override
    public void resume() {
        // Resume refuses after completion; replaying a finished video goes through start, which
        // rewinds.
        if (player != null && prepared && !player.isPlaying() && !completed) {
            player.start();
            if (callback != null) {
                callback.onPlay();
            }
        }
    }

    @Override
    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
            // A seek clears completed, so a later start continues from the seek target instead of
            // rewinding.
            completed = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int getVideoHeight() {
        return player != null && prepared ? player.getVideoHeight() : 0;
    }

    @Override
    public void setMute(boolean mute) {
        // The mute state is stored even before prepare, and onPrepared applies it through
        // applyMute.
        this.mute = mute;
        applyMute();
    }

    private void applyMute() {
        if (player != null && prepared) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void cancelAllActions(int reason) {
        // onRelease comes only when a player existed, while onCancelDone is always sent
        // afterwards.
        releasePlayer(true);
        playingInfo = null;
        if (callback != null) {
            callback.onCancelDone();
        }
    }

    @Override
    public void unbindPlayingInfo(PlayingInfo info) {
        if (info != null && info == playingInfo) {
            releasePlayer(true);
            playingInfo = null;
        }
    }

    private void releasePlayer(boolean notify) {
        handler.removeCallbacks(prepareTimeout);
        if (player == null) {
            return;
        }
        MediaPlayer old = player;
        // The field is cleared before stop and release, so any callback the old player still
        // delivers fails the mp != player check.
        player = null;
        prepared = false;
        started = false;
        try {
            old.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        old.release();
        if (notify && callback != null) {
            callback.onRelease();
        }
    }

    @Override
    public boolean isUsePreload() {
        return false;
    }

    @Override
    public boolean isOpPlayer() {
        return false;
    }

    @Override
    public String getTTPlayerVersion() {
        return VERSION;
    }
}
