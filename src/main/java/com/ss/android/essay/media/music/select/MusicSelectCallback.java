package com.ss.android.essay.media.music.select;

/** What the local music list asks of its screen when a row is tapped, its play button pressed or its bar moved. */
interface MusicSelectCallback {
    void togglePlay(MusicViewHolder viewholder);

    void pickItem(MusicViewHolder viewholder);

    void seekProgress(MusicViewHolder viewholder, int progress);

    void syncPlayState(MusicViewHolder viewholder);
}
