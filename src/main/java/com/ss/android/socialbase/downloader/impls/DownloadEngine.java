/*
 * Runs download tasks on a DownloadThreadPool whose core size comes from
 * DownloaderFactory.getMaxDownloadPoolSize, and offers a shared cached executor for batches of
 * start-up callables. Both pools are static, so each new engine replaces them for every caller.
 * Each task is wrapped in a DownloadRunnable together with the inherited handler, and running
 * state and cancellation are looked up by download id in the pool.
 */
package com.ss.android.socialbase.downloader.impls;

import com.bytedance.common.utility.concurrent.DefaultThreadFactory;
import com.ss.android.socialbase.downloader.downloader.DownloadEngineBase;
import com.ss.android.socialbase.downloader.downloader.DownloaderFactory;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.thread.DownloadRunnable;
import com.ss.android.socialbase.downloader.thread.DownloadThreadPool;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadEngine extends DownloadEngineBase {

    private static ExecutorService executor;
    private static DownloadThreadPool threadPool;
    public DownloadEngine() {
        int coreSize = DownloaderFactory.getMaxDownloadPoolSize();
        executor = Executors.newCachedThreadPool(new DefaultThreadFactory("DefaultDownloadEngine-cached", true));
        threadPool = new DownloadThreadPool(coreSize);
    }

    @Override
    public boolean isDownloading(int id) {
        return threadPool.isRunning(id);
    }

    @Override
    public void doDownload(int enqueueId,DownloadTask task) {
        // Null tasks are ignored.
        if (task != null) {
            DownloadRunnable runnable = new DownloadRunnable(task,handler);
            threadPool.execute(runnable);
        }
    }

    @Override
    public void doCancel(int downloadId) {
        if (threadPool != null) {
            threadPool.remove(downloadId);
        }
    }

    @Override
    public List<Integer> getAliveTaskIds() {
        return threadPool.getRunningIds();
    }

    public static void invokeAll(List<Callable<Object>> taskStarters) throws InterruptedException {
        // Blocks until every callable has finished, as ExecutorService.invokeAll does; their
        // results and exceptions are discarded here.
        executor.invokeAll(taskStarters);
    }

}
