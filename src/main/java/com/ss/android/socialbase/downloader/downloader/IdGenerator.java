package com.ss.android.socialbase.downloader.downloader;

/** Gives a download its id from its url and save folder: the same pair always gets the same id. */
public interface IdGenerator {
    int generateId(String url, String savePath);
}
