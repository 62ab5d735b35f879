/*
 * load() queries MediaStore on a new thread for audio marked as music, sorted by title, and
 * collects path, title and artist for each track. It posts the list to the main handler, which
 * stores it and shows one row per track. A tapped row returns that track's path and title to the
 * chooser as an OK result and closes it.
 */
package com.ss.android.essay.base.videoedit.shortvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bytedance.common.utility.Logger;
import com.ss.android.essay.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The local tab of the music chooser: the phone's music (MediaStore); a tapped track is the
 * chooser's result (its path and title).
 */
public class LocalMusicFragment extends MusicListFragment {
    /**
     * Each entry is {path, title, artist}, in the same order as the rows.
     */
    private final List<String[]> tracks = new ArrayList<String[]>();

    public static LocalMusicFragment newInstance(String source, String key) {
        return withArguments(new LocalMusicFragment(), source, key);
    }

    @Override
    protected int listId() {
        return R.id.local_music_list;
    }

    @Override
    protected void onRowClick(int position) {
        String[] track = tracks.get(position);
        Activity activity = getActivity();
        Intent data = new Intent();
        // track[0] is the file path and track[1] the title.
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_PATH", track[0]);
        data.putExtra("com.ss.android.ugc.live.intent.extra.EXTRA_MUSIC_TEXT", track[1]);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    protected void load() {
        // Taken on the main thread; the loading thread uses only this context.
        final android.content.Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String[]> found = new ArrayList<String[]>();
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
                    // A null cursor gives an empty list, which shows the "no music" line.
                    while (c != null && c.moveToNext()) {
                        found.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException from the query or the cursor ends the scan; the tracks
                    // read so far are still shown.
                    Logger.w("LocalMusicFragment", "no music storage: " + e);
                } finally {
                    if (c != null) {
                        // The cursor is closed whether the scan finished or failed.
                        c.close();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the tracks if the tab has left its activity or has no list yet.
                        if (!isShowing()) {
                            return;
                        }
                        tracks.clear();
                        tracks.addAll(found);
                        List<String> rows = new ArrayList<String>();
                        for (String[] t : found) {
                            // With no artist the row is just the title; for example, "Song" by
                            // "Singer" shows as "Song - Singer".
                            rows.add(t[2] == null ? t[1] : t[1] + " - " + t[2]);
                        }
                        showRows(rows);
                    }
                });
            }
        }, "local-music").start();
    }
}
