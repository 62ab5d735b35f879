/*
 * Keeps a single MediaPlayer in a field. play() releases the previous one, builds a new one with
 * this object as its prepared, completion and error listener, and prepares it asynchronously. Each
 * callback first checks that its MediaPlayer is still the current one, so events from a replaced
 * or stopped player are ignored. stop() releases the player and empties the field.
 */
package com.ss.android.essay.base.videoedit.music.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bytedance.common.utility.Logger;

/** Plays a track of the music list from its address (one at a time), telling the callback when it has loaded and ended. */
public class OnlineMusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "OnlineMusicPlayer";

    private final MusicListCallback callback;
    private MediaPlayer player;

    public OnlineMusicPlayer(Context context, MusicListCallback callback) {
        this.callback = callback;
    }

    public void play(String url) {
        // Releases any earlier player first, so at most one exists.
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "cannot play " + url + ": " + e);
            // A bad address or an exception from setting the source releases the new player and
            // reports code -1; String.valueOf turns a null message into "null".
            stop();
            callback.onMusicError(-1, String.valueOf(e.getMessage()));
        }
    }

    public void stop() {
        if (player != null) {
            MediaPlayer p = player;
            // The field is emptied before stop and release, so any later callback for p fails the
            // current-player check.
            player = null;
            try {
                p.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            p.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a prepare that finishes for a player that has since been replaced or stopped.
        if (mp != player) {
            return;
        }
        mp.start();
        callback.onLoadComplete();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        stop();
        callback.onPlayComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            stop();
            callback.onMusicError(what, "play error " + what + "/" + extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
