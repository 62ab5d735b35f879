package com.ss.android.essay.media.music.select;

import android.os.AsyncTask;
import android.view.View;

import java.util.Collections;
import java.util.List;

/** Reads the phone's music off the main thread, then shows it in the screen's list. */
class LoadMusicTask extends AsyncTask<Void, Void, List<MusicItem>> {
    private final LocalMusicSelectActivity activity;

    LoadMusicTask(LocalMusicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<MusicItem> doInBackground(Void... voids) {
        try {
            return activity.queryMusic();
        } catch (RuntimeException e) {
            // no music storage to read (e.g. no permission): an empty list
            return Collections.emptyList();
        }
    }

    @Override
    protected void onPostExecute(List<MusicItem> list) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingBar.setVisibility(View.GONE);
        activity.adapter.setItems(list);
        activity.musicList.setAdapter(activity.adapter);
    }
}
