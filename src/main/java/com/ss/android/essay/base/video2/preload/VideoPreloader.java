/*
 * Wraps one shared video preloader behind the enum singleton PRE_LOADER, so callers start, stop
 * and query cache preloading tasks through a single object. The preloader lives in a lazily
 * initialized holder that picks a cache directory, configures it, and installs a data source that
 * maps video ids to API addresses, plus a listener. Every public method checks isPreloaderValid
 * first, and does nothing or returns -1 or null when it fails. Each method also first offers its
 * call to PatchProxy, which runs instead of the local body when a redirect is installed and
 * supports that method.
 */
package com.ss.android.essay.base.video2.preload;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.video2.api.ApiFetcher;
import com.ss.android.newmedia.AppContextProvider;
import com.ss.ttpreloader.model.TTAVPreloaderConfig;
import com.ss.ttpreloader.model.TTAVPreloaderDataSource;
import com.ss.ttpreloader.preloader.TTAVPreloader;

import java.io.File;

public enum VideoPreloader {
    /**
     * The only instance; the enum form gives one object per JVM without explicit locking.
     */
    PRE_LOADER;
    private final static String TAG = "MediaPlay_VideoPreloader";
    /**
     * When non-null, each method asks PatchProxy whether it handles that method's number and, if
     * so, returns the dispatched result instead of running the local body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gives the preloader a fetch address for each video id by delegating to its own ApiFetcher;
     * one instance is installed when the holder is initialized.
     */
    private static class PreloadDataSource implements TTAVPreloaderDataSource {
        public static ChangeQuickRedirect changeQuickRedirect;
        ApiFetcher apiFetcher = new ApiFetcher();

        PreloadDataSource() {}

        @Override
        public String apiForFetcher(String videoId) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{videoId}, this,
                    changeQuickRedirect, false, 4844)) {
                return (String) PatchProxy.accessDispatch(new Object[]{videoId}, this,
                        changeQuickRedirect, false, 4844);
            } else {
                // Normal path: the ApiFetcher turns the id into the API address the preloader will
                // use.
                return apiFetcher.getVideoApi(videoId);
            }

        }
    }

    // Shared preloader, created on first use; left null if setup fails
    static class PreloaderHolder {
        /**
         * Stays null when the static block throws, which turns every wrapper method into a no-op.
         */
        static TTAVPreloader preloader;
        /**
         * Only mCachePath is assigned in this file; mMaxCacheSize and the other fields keep the
         * config's defaults.
         */
        static TTAVPreloaderConfig config = new TTAVPreloaderConfig();

        static {
            try {
                // The external cache directory can be null, so the internal cache directory is the
                // fallback.
                File cacheDir = AppContextProvider.getAppContext().getExternalCacheDir();
                String path;
                if (null != cacheDir) {
                    path = cacheDir.getPath();
                } else {
                    path = AppContextProvider.getAppContext().getCacheDir().getPath();
                }

                // Adds the subdirectory with a separator unless the path already ends in the
                // compared character; e.g. ".../cache" becomes ".../cache/ttpreloader". An empty
                // path makes charAt throw, and the catch below then leaves the preloader null.
                if (path.charAt(path.length() - 1) != '／') {
                    path += "/ttpreloader";
                } else {
                    path += "ttpreloader";
                }
                Logger.d(TAG, "path:" + path);

                File dir = new File(path);
                // mkdirs also creates missing parent directories; its return value is ignored and
                // setup continues with this path.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Logger.e(TAG, "2 path:" + path);

                config.mCachePath = path;
                Logger.d(TAG, "config cache path:" + config.mCachePath + " cache size:" + config.mMaxCacheSize);
                // The data source and listener are attached after construction, so the preloader
                // has both before any task is added through this wrapper.
                preloader = new TTAVPreloader(config);
                preloader.setDataSource(new PreloadDataSource());
                preloader.setPreloaderListener(new PreloadListener());
            } catch (Throwable e) {
                e.printStackTrace();
                preloader = null;
            }

        }
    }


    /**
     * Reads the preload setting on every call, so turning it off stops forwarding at once. Because
     * && short-circuits, the holder class and its cache setup are only initialized once the
     * setting is enabled.
     */
    private boolean isPreloaderValid() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this,
                changeQuickRedirect, false, 4847)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{}, this,
                    changeQuickRedirect, false, 4847);
        } else {
            return AppData.inst().isEnableVideoPreload() && PreloaderHolder.preloader != null;
        }
    }

    /**
     * Forwards only when valid; otherwise the call is dropped without any signal to the caller.
     */
    public void start() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this,
                changeQuickRedirect, false, 4848)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this,
                    changeQuickRedirect, false, 4848);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.start();
            }
        }

    }

    public void close() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this,
                changeQuickRedirect, false, 4849)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this,
                    changeQuickRedirect, false, 4849);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.close();
            }
        }

    }

    /**
     * Replaces the PreloadDataSource installed during holder setup with the caller's source, but
     * only while the preloader is valid.
     */
    public void setDataSource(TTAVPreloaderDataSource dataSource) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dataSource}, this,
                changeQuickRedirect, false, 4850)) {
            PatchProxy.accessDispatchVoid(new Object[]{dataSource}, this,
                    changeQuickRedirect, false, 4850);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.setDataSource(dataSource);
            }
        }

    }

    /**
     * Ignores empty URLs and a disabled or failed preloader; otherwise builds a PreloadTask bound
     * to this singleton with the given priority and format, and starts it. The first log line
     * fires even for rejected calls, the second only for accepted ones.
     */
    public void addTask(final String url, String format, int priority) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url, format, priority}, this,
                changeQuickRedirect, false, 4851)) {
            PatchProxy.accessDispatchVoid(new Object[]{url, format, priority}, this,
                    changeQuickRedirect, false, 4851);
        } else {
            Logger.d(TAG, "1 addTask videoId:" + url);
            if (TextUtils.isEmpty(url) || !isPreloaderValid()) {
                return;
            }

            Logger.d(TAG, "2 addTask videoId:" + url);

            PreloadTask task = new PreloadTask(this, true, url, priority, format);
            task.start();

        }
    }

    /**
     * The task id is passed straight through; this wrapper does no checking of the id itself.
     */
    public void removeTask(long taskId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskId}, this,
                changeQuickRedirect, false, 4852)) {
            PatchProxy.accessDispatchVoid(new Object[]{taskId}, this,
                    changeQuickRedirect, false, 4852);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.removeTask(taskId);
            }
        }

    }

    public void startTask(long taskId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskId}, this,
                changeQuickRedirect, false, 4853)) {
            PatchProxy.accessDispatchVoid(new Object[]{taskId}, this,
                    changeQuickRedirect, false, 4853);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.startTask(taskId);
            }
        }

    }

    public void stopTask(long taskId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskId}, this,
                changeQuickRedirect, false, 4854)) {
            PatchProxy.accessDispatchVoid(new Object[]{taskId}, this,
                    changeQuickRedirect, false, 4854);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.stopTask(taskId);
            }
        }

    }

    /**
     * Returns -1 unless the preloader is valid, file_id is non-empty and priority is at least 0;
     * e.g. priority -1 yields -1 without consulting the preloader.
     */
    public long getTaskHandle(String file_id, int priority) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{file_id, priority}, this,
                changeQuickRedirect, false, 4855)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{file_id, priority}, this,
                    changeQuickRedirect, false, 4855);
        } else {
            long result = -1;
            if (isPreloaderValid() && !TextUtils.isEmpty(file_id) && priority >= 0) {
                result = PreloaderHolder.preloader.getTaskHandle(file_id, priority);
            }
            return result;
        }

    }

    /**
     * Returns null whenever the preloader is invalid, so callers must null-check even for a handle
     * obtained earlier if the setting has since been turned off.
     */
    public com.ss.ttvideoengine.d.PreloaderItem getPreloaderItem(long taskHandler) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskHandler}, this,
                changeQuickRedirect, false, 4856)) {
            return (com.ss.ttvideoengine.d.PreloaderItem) PatchProxy.accessDispatch(new Object[]{taskHandler}, this,
                    changeQuickRedirect, false, 4856);
        } else {
            return isPreloaderValid() ? PreloaderHolder.preloader.getPreloaderItem(taskHandler) : null;
        }

    }

    /**
     * Like releaseFileCite below, dropped silently when invalid; the wrapper keeps no count of
     * retains or releases of its own.
     */
    public void retainFileCite(long taskHandler) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskHandler}, this,
                changeQuickRedirect, false, 4857)) {
            PatchProxy.accessDispatchVoid(new Object[]{taskHandler}, this,
                    changeQuickRedirect, false, 4857);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.retainFileCite(taskHandler);
            }
        }

    }

    public void releaseFileCite(long taskHandler) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{taskHandler}, this,
                changeQuickRedirect, false, 4858)) {
            PatchProxy.accessDispatchVoid(new Object[]{taskHandler}, this,
                    changeQuickRedirect, false, 4858);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.releaseFileCite(taskHandler);
            }
        }

    }

    /**
     * Delegates deletion of cached files to the preloader; when preloading is disabled nothing is
     * deleted, even if files remain in the cache directory.
     */
    public void clearCacheFile() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this,
                changeQuickRedirect, false, 4859)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this,
                    changeQuickRedirect, false, 4859);
        } else {
            if (isPreloaderValid()) {
                PreloaderHolder.preloader.clearCacheFile();
            }
        }

    }
}
