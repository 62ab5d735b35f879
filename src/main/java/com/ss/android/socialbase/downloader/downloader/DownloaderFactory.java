/*
 * Keeps the downloader's process-wide parts in static fields: engine, cache store, service
 * handler, id generator and chunk strategy. Each one is created on the first call to its
 * synchronized getter. init is called by every entry point (Downloader, DownloadTask.download, the
 * service); it records the app context and sets up the shared NetworkClient once. A configuration
 * may replace the default size-based chunk strategy.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.common.AppContext;
import com.ss.android.socialbase.downloader.impls.DownloadCache;
import com.ss.android.socialbase.downloader.impls.DownloadEngine;
import com.ss.android.socialbase.downloader.impls.DownloadIdGenerator;
import com.ss.android.socialbase.downloader.impls.DownloadServiceHandler;
import com.ss.android.socialbase.downloader.impls.SizeBasedChunkStrategy;
import com.ss.android.socialbase.network.NetworkClient;
import com.ss.android.socialbase.network_ies.IesNetworkFactory;

/** The parts of the downloader, made once per process: engine, cache, service handler, ids, chunks. */
public final class DownloaderFactory {
    private static final int MAX_DOWNLOAD_POOL_SIZE = 3;

    private static volatile Context appContext;
    private static volatile DownloadEngineBase engine;
    private static volatile CacheStore cache;
    private static volatile ServiceHandler serviceHandler;
    private static volatile IdGenerator idGenerator;
    private static volatile ChunkStrategy chunkStrategy;
    /**
     * Not volatile: it is read and written only inside the synchronized init.
     */
    private static boolean networkSetUp;

    private DownloaderFactory() {
    }

    /** Takes the app's context (first call wins) and gives the downloads their HTTP client. */
    public static synchronized void init(Context context) {
        // The first non-null context wins; a later call with another context does not change it.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // Runs once per process. If the first call came with a null context, the client is set up
        // without an AppContext, and a later call does not redo it.
        if (!networkSetUp) {
            networkSetUp = true;
            Context c = appContext;
            // An app context that is not an AppContext is passed to the client as null.
            NetworkClient.getInstance().setup(c instanceof AppContext ? (AppContext) c : null, null,
                    new IesNetworkFactory(), null);
        }
    }

    public static synchronized void setConfiguration(DownloaderConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        init(configuration.getContext());
        if (configuration.getChunkStrategy() != null) {
            // Replaces the strategy in use, even a default that getChunkStrategy made earlier.
            chunkStrategy = configuration.getChunkStrategy();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized DownloadEngineBase getDownloadEngine() {
        // The synchronized getter makes sure only one engine is created; the volatile field alone
        // would not stop two threads from each making one.
        if (engine == null) {
            engine = new DownloadEngine();
        }
        return engine;
    }

    public static synchronized CacheStore getDownloadCache() {
        if (cache == null) {
            cache = new DownloadCache();
        }
        return cache;
    }

    public static synchronized ServiceHandler getServiceHandler() {
        if (serviceHandler == null) {
            serviceHandler = new DownloadServiceHandler();
        }
        return serviceHandler;
    }

    public static synchronized IdGenerator getIdGenerator() {
        if (idGenerator == null) {
            idGenerator = new DownloadIdGenerator();
        }
        return idGenerator;
    }

    public static synchronized ChunkStrategy getChunkStrategy() {
        if (chunkStrategy == null) {
            chunkStrategy = new SizeBasedChunkStrategy();
        }
        return chunkStrategy;
    }

    public static int getDownloadId(String url, String savePath) {
        // The same url and save folder always give the same id, so a second request for that pair
        // lands on the same engine entry.
        return getIdGenerator().generateId(url, savePath);
    }

    public static int getMaxDownloadPoolSize() {
        return MAX_DOWNLOAD_POOL_SIZE;
    }
}
