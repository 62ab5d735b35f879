/*
 * Connects download requests to a background Android service that may not be running yet. While
 * the service is not marked alive, tryDownload keeps tasks in pendingTasks, one per download id,
 * and asks the system to start the service. onStartCommand then marks it alive and hands the
 * queued tasks to the download engine, while onDestroy clears the flag so later requests are
 * queued again. Foreground calls reach the service through a weak reference and are only logged
 * while it is not alive.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.bytedance.common.utility.Logger;
import com.ss.android.socialbase.downloader.downloader.DownloadEngineBase;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloaderFactory;
import com.ss.android.socialbase.downloader.downloader.ServiceHandler;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.lang.ref.WeakReference;

public class DownloadServiceHandler implements ServiceHandler{


    /**
     * Set by onStartCommand and cleared by onDestroy; it decides whether tryDownload queues a task
     * or submits it directly.
     */
    private boolean alive ;
    /**
     * A weak reference does not keep the service reachable; get() returns null once the service is
     * collected, and the foreground methods check for that.
     */
    private WeakReference<DownloadService> serviceRef;
    /**
     * Tasks waiting for the service, keyed by download id; the same array is also the lock.
     */
    private SparseArray<DownloadTask> pendingTasks = new SparseArray<DownloadTask>();

    public void startDownloadService(Context context) {

        // Starting a service that is already running just delivers another onStartCommand, which
        // flushes the queue again.
        context.startService(new Intent(context,DownloadService.class));
    }

    @Override
    public void setServiceReference(WeakReference<DownloadService> serviceWeakReference) {
        this.serviceRef = serviceWeakReference;
    }

    @Override
    public void startForeground(int id, Notification notification) {
        if(!alive){
            if(Logger.debug()){
                Logger.d(DownloadUtils.getLogTag("DefaultDownloadServiceHander"),"startForeground but serive is not alive");
            }
        }else {
            if(serviceRef!=null && serviceRef.get()!=null){
                serviceRef.get().startForeground(id, notification);
            }
        }
    }

    @Override
    public void stopForeground(boolean removeNotification) {
        if(!alive){
            if(Logger.debug()){
                Logger.d(DownloadUtils.getLogTag("DefaultDownloadServiceHander"),"stopForeground but serive is not alive");
            }

        }else {
            if(serviceRef!=null && serviceRef.get()!=null){
                serviceRef.get().stopForeground(removeNotification);
            }
        }

    }


    @Override
    public void onStartCommand(Intent intent, int flags, int startId){
        if (Logger.debug()) {
            Logger.d(DownloadUtils.getLogTag("DefaultDownloadServiceHander"),"onStartCommand");
        }

        alive = true;
        flushPendingTasks();
    }

    private void flushPendingTasks(){
        synchronized (pendingTasks){
            // Works on a copy and empties the original first, so the queue is already empty when
            // each task is handed to the engine.
            SparseArray<DownloadTask> tasks = pendingTasks.clone();
            pendingTasks.clear();
            DownloadEngineBase downloadEngine = DownloaderFactory.getDownloadEngine();
            if(downloadEngine!=null) {
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadTask task = tasks.get(tasks.keyAt(i));
                    if(task!=null){
                        downloadEngine.tryDownload(task);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        alive = false;
    }

    @Override
    public void tryDownload(DownloadTask task) {
        if(task!=null){
            if(!alive){
                if(Logger.debug()){
                    Logger.d(DownloadUtils.getLogTag("DefaultDownloadServiceHander"),"tryDownload but service is not alive");
                }
                // Checked again under the lock; the first task queued for an id is kept and later
                // ones with the same id are dropped.
                if(pendingTasks.get(task.getDownloadId())==null) {
                    synchronized (pendingTasks) {
                        if (pendingTasks.get(task.getDownloadId()) == null) {
                            pendingTasks.put(task.getDownloadId(), task);
                        }
                    }
                }
                // Asks for the service on every call while it is not alive; the queued tasks run
                // from onStartCommand.
                startDownloadService(DownloaderFactory.getAppContext());
            }else {
                // A copy queued earlier for the same id is discarded because this task is
                // submitted directly.
                if(pendingTasks.get(task.getDownloadId())!=null){
                    synchronized (pendingTasks) {
                        if (pendingTasks.get(task.getDownloadId()) != null) {
                            pendingTasks.remove(task.getDownloadId());
                        }
                    }
                }
                DownloadEngineBase downloadEngineBase = DownloaderFactory.getDownloadEngine();
                if(downloadEngineBase!=null){
                    downloadEngineBase.tryDownload(task);
                }
                // Also drains anything queued before the service became alive.
                flushPendingTasks();
            }
        }
    }
}
