package com.ss.android.essay.base.videoedit.music.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu music SDK's player, through which the music list plays and fetches the
 * tracks of source 4 (by Baidu song id). The SDK (and the Baidu music service behind it) is not
 * served: nothing plays, and every play or fetch is answered on the main thread with
 * {@link MusicListCallback#onMusicError} (no path is ever handed out).
 */
public class MusicPlayer {
    /** The error code the stand-in answers with: the service can't be reached. */
    public static final int ERROR_UNAVAILABLE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MusicListCallback callback;
    private String songId;
    private String musicPath;

    public MusicPlayer(Context context, Object host, MusicListCallback callback) {
        this.callback = callback;
    }

    /** Plays the Baidu song of this id. */
    public void play(String songId) {
        this.songId = songId;
        fail();
    }

    public void stop() {
        songId = null;
    }

    public void release() {
        stop();
        callback = null;
    }

    /** Fetches the song last played to a local file; {@link MusicListCallback#onLoadComplete()} tells when it is there. */
    public void requestMusicPath() {
        fail();
    }

    /** The local file of the fetched song, or null. */
    public String getMusicPath() {
        return musicPath;
    }

    private void fail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMusicError(ERROR_UNAVAILABLE, "the Baidu music service is not available");
                }
            }
        });
    }
}
