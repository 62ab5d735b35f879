/*
 * Downloads the first bytes of each video into a cache file on a single background thread, with
 * one task per video id and resolution. addTask registers a task under a handle. startTask submits
 * its fetch, which only works after start has created the executor. The listener then hears done,
 * failed or stopped. Cite counts keep a file from deletion by removeTask, clearCacheFile and the
 * size trim that follows each successful fetch. The preloader's monitor guards all task state, and
 * the download itself runs outside it.
 */
package com.ss.ttpreloader.preloader;

import com.ss.ttpreloader.listener.TTAVPreloaderListener;
import com.ss.ttpreloader.model.TTAVPreloaderConfig;
import com.ss.ttpreloader.model.TTAVPreloaderDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preloads the head (config.mPreloadSize bytes) of videos into the cache folder, one task per
 * video id and resolution. A task's file is kept while it is retained (retainFileCite) and when
 * the cache grows past mMaxCacheSize the oldest files that nobody retains are deleted.
 */
public class TTAVPreloader {

    public static final int FINISH_DONE = 0;
    public static final int FINISH_FAILED = 1;
    public static final int FINISH_STOPPED = 2;

    private static final class Task {
        final long handle;
        final String videoId;
        final int resolution;
        final String url;
        final File file;
        /**
         * Number of retains not yet released. While it is above zero, removeTask, clearCacheFile
         * and trimCache leave the file in place.
         */
        int cites;
        /**
         * The submitted fetch, or null when none is pending or active. startTask ignores a task
         * whose running is already set.
         */
        Future<?> running;

        Task(long handle, String videoId, int resolution, String url, File file) {
            this.handle = handle;
            this.videoId = videoId;
            this.resolution = resolution;
            this.url = url;
            this.file = file;
        }
    }

    private final TTAVPreloaderConfig config;
    private final Map<Long, Task> tasks = new HashMap<Long, Task>();
    private TTAVPreloaderDataSource dataSource;
    private TTAVPreloaderListener listener;
    private ExecutorService executor;
    /**
     * Handles start at 1 because 0 is the "no task" answer of addTask and getTaskHandle.
     */
    private long nextHandle = 1;

    public TTAVPreloader(TTAVPreloaderConfig config) {
        this.config = config;
    }

    public void setDataSource(TTAVPreloaderDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setPreloaderListener(TTAVPreloaderListener listener) {
        this.listener = listener;
    }

    /**
     * startTask does nothing until start has run. A second call changes nothing.
     */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            new File(config.mCachePath).mkdirs();
        }
    }

    /**
     * Each task with a pending or active fetch gets FINISH_STOPPED here. Clearing running makes
     * its worker return without a second notification.
     */
    public synchronized void close() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            for (Task task : tasks.values()) {
                if (task.running != null) {
                    task.running.cancel(true);
                    task.running = null;
                    notifyFinish(FINISH_STOPPED, task.handle);
                }
            }
        }
    }

    /** Adds (or finds) the task of a video at a resolution; its handle, 0 without a play url. */
    public synchronized long addTask(String videoId, int resolution, int flags, String url, String extra) {
        // A repeat request for the same video and resolution returns the first handle, even when
        // it passes a different url.
        long existing = getTaskHandle(videoId, resolution);
        if (existing != 0) {
            return existing;
        }
        if (url == null || url.length() == 0 || config.mCachePath == null) {
            return 0;
        }
        long handle = nextHandle++;
        tasks.put(handle, new Task(handle, videoId, resolution, url,
                new File(config.mCachePath, "preload_" + Math.abs((videoId + "_" + resolution).hashCode()) + ".mp4")));
        return handle;
    }

    /**
     * Linear scan over all tasks. A task with a null videoId never matches.
     */
    public synchronized long getTaskHandle(String videoId, int resolution) {
        for (Task task : tasks.values()) {
            if (task.videoId != null && task.videoId.equals(videoId) && task.resolution == resolution) {
                return task.handle;
            }
        }
        return 0;
    }

    public synchronized void startTask(long handle) {
        final Task task = tasks.get(handle);
        if (task == null || executor == null || task.running != null) {
            return;
        }
        // The one-element array lets the worker compare itself with task.running, because the
        // Future exists only after submit returns.
        final Future<?>[] self = new Future<?>[1];
        task.running = self[0] = executor.submit(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(task);
                synchronized (TTAVPreloader.this) {
                    // stopTask or close may have cleared running, or a later startTask may have
                    // replaced it. In that case this run stays silent, since the stopping call
                    // already sent FINISH_STOPPED.
                    if (task.running != self[0]) {
                        return;
                    }
                    task.running = null;
                }
                notifyFinish(ok ? FINISH_DONE : FINISH_FAILED, task.handle);
            }
        });
    }

    public synchronized void stopTask(long handle) {
        Task task = tasks.get(handle);
        if (task != null && task.running != null) {
            // cancel(true) interrupts the worker. fetch notices this in its read loop and deletes
            // the partial file.
            task.running.cancel(true);
            task.running = null;
            notifyFinish(FINISH_STOPPED, handle);
        }
    }

    /**
     * Unlike stopTask, this sends no finish notification. A retained file stays on disk, and
     * because the task is gone, clearCacheFile and trimCache no longer see it.
     */
    public synchronized void removeTask(long handle) {
        Task task = tasks.remove(handle);
        if (task != null) {
            if (task.running != null) {
                task.running.cancel(true);
            }
            if (task.cites == 0) {
                task.file.delete();
            }
        }
    }

    /**
     * Returns null until the file exists. size is the current byte count on disk, which is below
     * mPreloadSize while a fetch is writing or when the server sent less.
     */
    public synchronized com.ss.ttvideoengine.d.PreloaderItem getPreloaderItem(long handle) {
        Task task = tasks.get(handle);
        if (task == null || !task.file.isFile()) {
            return null;
        }
        return new com.ss.ttvideoengine.d.PreloaderItem(task.videoId, task.resolution, task.url,
                task.file.getAbsolutePath(), task.file.length());
    }

    public synchronized void retainFileCite(long handle) {
        Task task = tasks.get(handle);
        if (task != null) {
            task.cites++;
        }
    }

    /**
     * The count never drops below zero, so extra releases leave it at zero.
     */
    public synchronized void releaseFileCite(long handle) {
        Task task = tasks.get(handle);
        if (task != null && task.cites > 0) {
            task.cites--;
        }
    }

    /** Deletes every cached file that nobody retains. */
    public synchronized void clearCacheFile() {
        for (Task task : tasks.values()) {
            // A file that is still being written is skipped as well.
            if (task.cites == 0 && task.running == null) {
                task.file.delete();
            }
        }
    }

    private boolean fetch(Task task) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            // The range is inclusive. With the default 819200 bytes, the header reads
            // "bytes=0-819199".
            connection.setRequestProperty("Range", "bytes=0-" + (config.mPreloadSize - 1));
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Both 200 (full body) and 206 (range honoured) pass. The read loop caps a 200 body at
            // mPreloadSize.
            if (code / 100 != 2) {
                log(code, 1, "preload http " + code + " " + task.url);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(task.file);
            try {
                byte[] buffer = new byte[8192];
                long left = config.mPreloadSize;
                int n;
                // Each read asks for at most the bytes still wanted, so the file never exceeds
                // mPreloadSize. For example, 819200 bytes take 100 full 8192-byte reads.
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                    if (Thread.currentThread().isInterrupted()) {
                        // The stream is closed here so the file can be deleted, and the finally
                        // block closes it again.
                        out.close();
                        task.file.delete();
                        return false;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The trim runs only after a complete write, and it takes the preloader lock.
            trimCache();
            return true;
        } catch (Exception e) {
            // Any exception counts as a failure, including one caused by the interrupt, and the
            // partial file is removed.
            log(-1, 1, "preload failed " + e);
            task.file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Deletes files from oldest modified onward until the total fits mMaxCacheSize. Retained files
     * are skipped but still count toward the total. For example, with a 100 MiB limit and a 101
     * MiB total, deleting a 2 MiB unretained oldest file leaves 99 MiB, and the loop stops.
     */
    private synchronized void trimCache() {
        List<Task> held = new ArrayList<Task>(tasks.values());
        long total = 0;
        for (Task task : held) {
            total += task.file.length();
        }
        // A missing file reports lastModified and length 0. Such files sort first, add nothing to
        // the total, and are passed over by the isFile check.
        held.sort((x, y) -> Long.compare(x.file.lastModified(), y.file.lastModified()));
        for (Task task : held) {
            if (total <= config.mMaxCacheSize) {
                break;
            }
            if (task.cites == 0 && task.file.isFile()) {
                total -= task.file.length();
                task.file.delete();
            }
        }
    }

    /**
     * This is called under the preloader lock (stopTask, close) and also from the worker outside
     * it, on the executor thread.
     */
    private void notifyFinish(int what, long handle) {
        TTAVPreloaderListener l = listener;
        if (l != null) {
            l.onFinishTask(what, handle);
        }
    }

    private void log(int code, int type, String info) {
        TTAVPreloaderListener l = listener;
        if (l != null) {
            l.onLogInfo(code, type, info);
        }
    }
}
