package com.ss.android.essay.base.videoedit.music.presenter;

import com.ss.android.essay.base.videoedit.music.model.MusicList;

/** Told on the main thread what {@link MusicListLoader} loaded (null when the load failed). */
public interface MusicLoadListener {
    void onMusicListLoaded(MusicList musicList);
}
