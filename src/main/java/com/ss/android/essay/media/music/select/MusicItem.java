package com.ss.android.essay.media.music.select;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/** One track of the phone's music (a MediaStore audio row). */
class MusicItem {
    long id;
    long albumId;
    Uri albumArtUri;
    String path;
    String artist;
    /** Length in ms. */
    long duration;
    String title;
    long size;
    String durationText;

    /** The track's content uri, which the player opens. */
    Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** A length in ms as minutes and seconds, e.g. 185000 as "3:05". */
    static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
