package com.ss.android.essay.media.music;

import android.content.Context;

import java.io.File;

/**
 * The background musics' files: each lies in the app's "bgm" folder under its file name (a music
 * without one under its id). A music is downloaded once its file is there; while it is fetched
 * its partial file (".part" added) is there.
 */
public class BgmDownloader {
    private static BgmDownloader instance;
    private final File dir;

    private BgmDownloader(Context context) {
        dir = new File(context.getFilesDir(), "bgm");
    }

    public static synchronized BgmDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new BgmDownloader(context.getApplicationContext());
        }
        return instance;
    }

    /** The music's file. */
    public File getFile(BgmItem item) {
        return new File(dir, item.fileName != null ? item.fileName : item.id + ".mp3");
    }

    public boolean isDownloaded(BgmItem item) {
        return getFile(item).isFile();
    }

    public boolean isDownloading(BgmItem item) {
        File file = getFile(item);
        return !file.isFile() && new File(file.getPath() + ".part").isFile();
    }
}
