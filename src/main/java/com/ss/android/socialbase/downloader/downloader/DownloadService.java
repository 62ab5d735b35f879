/*
 * Passes the Android service's life cycle on to the process-wide ServiceHandler. On creation it
 * sets up the factory and gives the handler a weak reference to the service; it then forwards each
 * start command, and tells the handler before it is destroyed.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/** The service that downloads run in (so they go on while no screen is open). */
public class DownloadService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the handler is fetched, so the factory has its context even when the system
        // starts the service by itself.
        DownloaderFactory.init(this);
        ServiceHandler handler = DownloaderFactory.getServiceHandler();
        if (handler != null) {
            // The weak reference lets the handler reach the service without keeping it from being
            // garbage collected after destruction.
            handler.setServiceReference(new WeakReference<>(this));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceHandler handler = DownloaderFactory.getServiceHandler();
        if (handler != null) {
            handler.onStartCommand(intent, flags, startId);
        }
        // START_STICKY asks Android to re-create the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ServiceHandler handler = DownloaderFactory.getServiceHandler();
        if (handler != null) {
            handler.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing binds to this service; it is only started.
        return null;
    }
}
