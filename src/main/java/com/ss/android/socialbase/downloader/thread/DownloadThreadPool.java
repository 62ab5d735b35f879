/*
 * Runs DownloadRunnable tasks on a fixed-size executor and keeps them in a SparseArray keyed by
 * download id, so callers can check, list or remove them. execute prepares and registers each
 * runnable before handing it to the executor. On every 501st call, execute compacts the map,
 * keeping only runnables that report themselves alive. The map and counter are guarded by the
 * instance lock.
 */
package com.ss.android.socialbase.downloader.thread;

import android.util.SparseArray;

import com.bytedance.common.utility.concurrent.NamedThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {
    /**
     * Each instance owns its own executor.
     */
    private ThreadPoolExecutor executor;
    private int counter = 0;
    private SparseArray<DownloadRunnable> runnables;

    public DownloadThreadPool(int num) {
        runnables = new SparseArray<DownloadRunnable>();

        // Core and max are both num, so at most num threads run and extra tasks wait in the
        // unbounded queue; core timeout lets idle threads exit after 60 seconds.
        executor = new ThreadPoolExecutor(num,
                num,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("DownloadThreadPool-fixed", true));
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(DownloadRunnable runnable) {
        runnable.prepare();
        synchronized (this) {
            // Registered before queuing so isRunning sees the task at once; a task with an id
            // already present replaces the older entry.
            runnables.put(runnable.getDownloadId(), runnable);
        }
        executor.execute(runnable);
        synchronized (this) {
            // counter reaches 500 after 500 calls, so the 501st call compacts and restarts the
            // count.
            if (counter >= 500) {
                compact();
                counter = 0;
            } else {
                counter++;
            }
        }
    }

    private synchronized void compact() {
        SparseArray<DownloadRunnable> newRunnables = new SparseArray<>();
        int size = runnables.size();
        for (int i = 0; i < size; i++) {
            int downloadId = runnables.keyAt(i);
            DownloadRunnable runnable = runnables.get(downloadId);
            if (runnable.isAlive()) {
                newRunnables.put(downloadId, runnable);
            }
        }
        runnables = newRunnables;
    }

    public synchronized boolean isRunning(int id) {
        boolean result = false;
        if (runnables != null && runnables.size() > 0) {
            DownloadRunnable runnable = runnables.get(id);
            result = runnable != null && runnable.isAlive();
        }
        return result;
    }

    public void remove(int id) {
        // Compacting first drops a finished runnable, so only a live one gets cancelled; the id is
        // removed either way.
        compact();
        synchronized (this) {
            DownloadRunnable runnable = runnables.get(id);
            if (runnable != null) {
                runnable.cancel();
                // Removing from the executor only works while the task is still queued; a started
                // task is stopped through cancel alone.
                executor.remove(runnable);
            }
            runnables.remove(id);
        }
    }

    public synchronized List<Integer> getRunningIds() {
        // After compacting, only alive runnables remain, so the list holds ids of live tasks.
        compact();
        List<Integer> runningIds = new ArrayList<>();
        DownloadRunnable runnable;
        for (int i = 0; i < runnables.size(); i++) {
            int downloadId = runnables.keyAt(i);
            runnable = runnables.get(downloadId);
            if (runnable != null) {
                runningIds.add(runnable.getDownloadId());
            }
        }
        return runningIds;
    }
}
