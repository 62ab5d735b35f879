package com.ss.android.newmedia.game;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.newmedia.download.AppDownloadEventHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;

/**
 * The game page's side of its game downloads: told as a game's download starts, progresses and
 * completes (by the download's url).
 */
public interface GameDownloadCallback extends AppDownloadEventHandler {
    Context getContext();

    void onGameStart(String url);

    void onGameComplete(String url);

    void onGameProgress(String url, int progress);

    /** The listeners now following the page's downloads, by download id. */
    SparseArray<IDownloadListener> getDownloadListeners();

    @Override
    default void onDownloadStarted(String url) {
        onGameStart(url);
    }

    @Override
    default void onDownloadProgress(String url, int percent) {
        onGameProgress(url, percent);
    }

    @Override
    default void onDownloadCompleted(String url) {
        onGameComplete(url);
    }
}
