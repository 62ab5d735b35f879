package com.ss.android.essay.base.videoedit.music.presenter;

import com.ss.android.essay.base.videoedit.music.model.MusicModel;

/** What a row of the music list asks for: listen to the track, stop it, or take it. */
public interface MusicActionListener {
    void playMusic(MusicModel music);

    void pauseMusic(MusicModel music);

    void downloadMusic(MusicModel music);
}
