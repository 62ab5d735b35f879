package com.ss.android.essay.base.videoedit.music.presenter;

/** Told by the music players ({@link MusicPlayer}, {@link OnlineMusicPlayer}) on the main thread. */
public interface MusicListCallback {
    /** The track asked for with {@link MusicPlayer#requestMusicPath()} is ready at {@link MusicPlayer#getMusicPath()}. */
    void onLoadComplete();

    void onMusicError(int code, String message);

    void onPlayComplete();
}
