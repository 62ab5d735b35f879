/*
 * Connects a game page's downloads to the shared Downloader. attachListener wraps the given
 * listener in a Fanout, stores the wrapper by download id and sets it as that download's
 * main-thread listener. Each Fanout event then goes to that listener first and then to the
 * listeners added through registerListener. release removes the main-thread listener of every
 * stored id and empties both collections. Attaching and detaching both need the callback's
 * context, so without it no attach or detach happens.
 */
package com.ss.android.newmedia.game;

import android.content.Context;
import android.util.SparseArray;

import com.ss.android.newmedia.download.AppDownloadController;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game page's downloads through the app downloader: each attached download is followed on the
 * main thread by its listener and by the listeners registered for all, and let go on release.
 */
public class GameDownloadHelper implements AppDownloadController {
    private final GameDownloadCallback callback;
    /**
     * Null until ensureListeners first creates it.
     */
    private SparseArray<IDownloadListener> listeners;
    /**
     * Shared by all Fanouts, which read it on every event, so a listener registered after an
     * attach still hears that download's later events.
     */
    private final List<IDownloadListener> commonListeners = new ArrayList<>();

    public GameDownloadHelper(GameDownloadCallback callback) {
        this.callback = callback;
    }

    /** The listeners by download id (made on first use). */
    public SparseArray<IDownloadListener> ensureListeners() {
        if (listeners == null) {
            listeners = new SparseArray<>();
        }
        return listeners;
    }

    /** The page's callback. */
    public GameDownloadCallback ensureCallback() {
        return callback;
    }

    @Override
    public void registerListener(IDownloadListener listener) {
        // A listener that is already present (by equals) is not added again, so it is called once
        // per event.
        if (listener != null && !commonListeners.contains(listener)) {
            commonListeners.add(listener);
        }
    }

    @Override
    public void attachListener(int downloadId, IDownloadListener listener) {
        Context context = callback == null ? null : callback.getContext();
        // Id 0 is taken to mean there is no download.
        if (context == null || downloadId == 0 || listener == null) {
            return;
        }
        IDownloadListener both = new Fanout(listener);
        // Keeping the wrapper by id is what lets release know which downloads to detach; attaching
        // the same id again replaces its entry.
        ensureListeners().put(downloadId, both);
        Downloader.getInstance(context).setMainThreadListener(downloadId, both);
    }

    @Override
    public void release() {
        Context context = callback == null ? null : callback.getContext();
        // Without a context the Downloader cannot be reached, so the tasks keep their listeners;
        // the local collections are still cleared below.
        if (listeners != null && context != null) {
            Downloader downloader = Downloader.getInstance(context);
            for (int i = 0; i < listeners.size(); i++) {
                downloader.removeTaskMainListener(listeners.keyAt(i));
            }
        }
        if (listeners != null) {
            listeners.clear();
        }
        commonListeners.clear();
    }

    /** One download's listener followed by the common ones. */
    private class Fanout extends AbsDownloadListener {
        private final IDownloadListener own;

        Fanout(IDownloadListener own) {
            this.own = own;
        }

        /**
         * A new list is built for each event: the download's own listener first, then a copy of
         * the common ones, so a registration made during dispatch does not disturb the loop.
         */
        private List<IDownloadListener> all() {
            List<IDownloadListener> all = new ArrayList<>();
            all.add(own);
            all.addAll(commonListeners);
            return all;
        }

        @Override
        public void onStart(DownloadInfo info) {
            for (IDownloadListener l : all()) {
                l.onStart(info);
            }
        }

        @Override
        public void onProgress(DownloadInfo info) {
            for (IDownloadListener l : all()) {
                l.onProgress(info);
            }
        }

        @Override
        public void onPause(DownloadInfo info) {
            for (IDownloadListener l : all()) {
                l.onPause(info);
            }
        }

        @Override
        public void onSuccessed(DownloadInfo info) {
            for (IDownloadListener l : all()) {
                l.onSuccessed(info);
            }
        }

        @Override
        public void onFailed(DownloadInfo info, Exception e) {
            for (IDownloadListener l : all()) {
                l.onFailed(info, e);
            }
        }

        @Override
        public void onCanceled(DownloadInfo info) {
            for (IDownloadListener l : all()) {
                l.onCanceled(info);
            }
        }
    }
}
