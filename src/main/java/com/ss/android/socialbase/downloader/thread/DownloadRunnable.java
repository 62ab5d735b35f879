/*
 * Drives one download from pending to a final state on a pool thread. prepare marks it pending,
 * and run loops over attempts of downloadOnce. Each attempt either resumes the chunks kept in
 * CacheStore or connects once to size and split the file, then runs one DownloadRunnable2 per
 * unfinished chunk and moves the temp file to its target. Chunk workers get this object as their
 * DownloadListener2 and report progress, retry questions and errors through it, sharing the
 * volatile flags and the error field with run. pause and cancel may arrive from any thread, and
 * finish lets only the first ending report to the cache and listeners.
 */
package com.ss.android.socialbase.downloader.thread;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.downloader.depend.DownloadEventDepend;
import com.ss.android.socialbase.downloader.depend.DownloadRetryCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.CacheStore;
import com.ss.android.socialbase.downloader.downloader.DownloaderFactory;
import com.ss.android.socialbase.downloader.exception.DownloadOnlyWifiException;
import com.ss.android.socialbase.downloader.exception.DownloadOutOfSpaceException;
import com.ss.android.socialbase.downloader.exception.DownloadRetryNeedlessException;
import com.ss.android.socialbase.downloader.impls.DownloadEngine;
import com.ss.android.socialbase.downloader.impls.IDefaultDownloadDepend;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.network.NetworkClient;
import com.ss.android.socialbase.network.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one download task: connects, splits the file into chunks (ChunkStrategy), downloads the
 * chunks side by side (DownloadRunnable2 each), keeps the cache and the listeners told, retries
 * as the task allows (switching to a backup url when the retries of a url are used up), and
 * finally moves the temp file to its target. A paused or failed download resumes from its chunks.
 */
public class DownloadRunnable implements Runnable, DownloadListener2 {
    private static final long PROGRESS_INTERVAL_MS = 100;
    /**
     * Pause between a failed attempt and its retry, taken in shouldRetryAfterProgress.
     */
    private static final long RETRY_DELAY_MS = 200;

    private final DownloadTask task;
    private final DownloadInfo info;
    private final Handler mainHandler;
    private final CacheStore cache;
    /**
     * Maps each live chunk worker to the chunk it writes, so pause, cancel and onError reach every
     * worker and onChunkProgress knows which chunk index to update; it is concurrent because
     * callers and workers touch it from other threads.
     */
    private final Map<DownloadRunnable2, ChunkInfo> chunkRunnables = new ConcurrentHashMap<>();
    private volatile boolean alive;
    private volatile boolean started;
    private volatile boolean paused;
    private volatile boolean canceled;
    /**
     * The failure of the current attempt: run resets it before each attempt, the first chunk error
     * or a final retry refusal sets it, and downloadOnce rethrows it once the chunks end.
     */
    private volatile Exception error;
    /**
     * Set once by finish; it guards every ending and makes a later run return at its first check.
     */
    private volatile boolean finished;
    /**
     * Time of the last DOWNLOADING notice, used to allow at most one per PROGRESS_INTERVAL_MS
     * unless forced.
     */
    private long lastProgressTime;

    public DownloadRunnable(DownloadTask task, Handler mainHandler) {
        this.task = task;
        this.info = task.getDownloadInfo();
        this.mainHandler = mainHandler;
        this.cache = DownloaderFactory.getDownloadCache();
        task.setRunnable(this);
    }

    public int getDownloadId() {
        return info.getId();
    }

    public boolean isAlive() {
        return alive;
    }

    /** Marks the download pending (it waits for a thread of the pool). */
    public void prepare() {
        // alive stays true until an ending or run's finally clears it; pause and cancel use it to
        // end a task still waiting in the pool.
        alive = true;
        cache.onDownloadPending(info.getId());
        notifyListeners(DownloadInfo.STATUS_PENDING, null);
    }

    /** Stops the download; its chunks stay, so it can resume. */
    public void pause() {
        paused = true;
        for (DownloadRunnable2 r : chunkRunnables.keySet()) {
            r.pause();
        }
        // Still waiting in the pool, with run not begun: it ends now as paused, and when run is
        // reached later it returns at its first check.
        if (!started && alive) {
            finishPaused();
        }
    }

    /** Stops the download and drops what was written. */
    public void cancel() {
        canceled = true;
        for (DownloadRunnable2 r : chunkRunnables.keySet()) {
            r.cancel();
        }
        // As in pause, a task not yet running is canceled at once, which deletes its temp file and
        // chunks.
        if (!started && alive) {
            finishCanceled();
        }
    }

    @Override
    public void run() {
        if (paused || canceled || finished) {
            return;
        }
        started = true;
        // Start time for the download time added in finally; the total grows across every run of
        // the task.
        long start = System.currentTimeMillis();
        Context ctx = task.getContext();
        try {
            info.setNetworkQuality(NetworkUtils.getNetworkAccessType(ctx));
            if (task.getInterceptor() != null && task.getInterceptor().intercept()) {
                // not needed any more (e.g. a newer copy is already there)
                finishCanceled();
                return;
            }
            DownloadEventDepend event = task.getEventDepend();
            if (event != null) {
                event.onDownloadStart(info);
            }
            // Each pass is one attempt. After it, cancel wins over pause and pause over success,
            // and a failure is retried only while both retry checks agree, so the loop ends only
            // through a finish call.
            while (true) {
                error = null;
                try {
                    downloadOnce(ctx);
                } catch (Exception e) {
                    error = e;
                }
                if (canceled) {
                    finishCanceled();
                    return;
                }
                if (paused) {
                    finishPaused();
                    return;
                }
                if (error == null) {
                    finishSucceeded();
                    return;
                }
                // A progress of 0 never restarts the retry count here; the same call counts the
                // retry and may switch to a backup url before the next pass.
                if (!shouldRetry(error) || !shouldRetryAfterProgress(error, 0)) {
                    finishFailed(error);
                    return;
                }
            }
        } finally {
            info.setDownloadTime(info.getDownloadTime() + System.currentTimeMillis() - start);
            alive = false;
            cache.onTaskComplete(info.getId());
        }
    }

    // ------------------------------------------------------------------ one attempt

    private String connectionUrl(String url) {
        // Only the default depend adds its common parameters to the url; any other depend leaves
        // the url as it is.
        IDownloadDepend depend = task.getDepend();
        if (depend instanceof IDefaultDownloadDepend) {
            return ((IDefaultDownloadDepend) depend).addCommonParams(url, false);
        }
        return url;
    }

    private void downloadOnce(Context ctx) throws Exception {
        // Checked before every attempt, so a retry after leaving wifi fails the same way.
        if (info.isOnlyWifi() && !NetworkUtils.isWifi(ctx)) {
            throw new DownloadOnlyWifiException();
        }
        List<ChunkInfo> chunks = cache.getChunkInfos(info.getId());
        File temp = new File(info.getTempFilePath());
        // Resuming needs both the saved chunks and the temp file they were written to; without
        // either, the download starts over from byte 0.
        boolean resume = chunks != null && !chunks.isEmpty() && temp.isFile();
        if (!resume) {
            chunks = connectAndSplit();
        } else {
            cache.onDownloadConnected(info.getId(), info.getTotalBytes(), info.geteTag(), null);
            notifyListeners(DownloadInfo.STATUS_CONNECTED, null);
        }
        if (paused || canceled) {
            return;
        }
        // Only chunks not yet complete are run again; if all are complete, no worker starts and
        // the file is only checked and moved.
        List<ChunkInfo> todo = new ArrayList<>();
        for (ChunkInfo c : chunks) {
            if (!c.isComplete()) {
                todo.add(c);
            }
        }
        // One chunk runs on this thread; several are handed together to DownloadEngine.invokeAll.
        if (todo.size() == 1) {
            DownloadRunnable2 r = new DownloadRunnable2(todo.get(0), task, this);
            chunkRunnables.put(r, todo.get(0));
            // Applies a pause or cancel that came before this worker was registered, since pause
            // and cancel only reach the workers already in the map.
            stopIfRequested(r);
            r.run();
        } else if (!todo.isEmpty()) {
            List<Callable<Object>> starters = new ArrayList<>();
            for (ChunkInfo c : todo) {
                DownloadRunnable2 r = new DownloadRunnable2(c, task, this);
                chunkRunnables.put(r, c);
                stopIfRequested(r);
                starters.add(() -> {
                    r.run();
                    return null;
                });
            }
            DownloaderFactory.getDownloadEngine();
            DownloadEngine.invokeAll(starters);
        }
        // Forgets this attempt's workers, so later pause, cancel or onError calls and the next
        // attempt do not touch them.
        chunkRunnables.clear();
        if (error != null) {
            throw error;
        }
        if (paused || canceled) {
            return;
        }
        // Counted again from the cached chunks, where the workers' progress went. For example, a
        // total of 1000 with 990 written ends the attempt with an IOException, which run treats as
        // a failed attempt.
        long done = DownloadUtils.getTotalCurBytes(cache.getChunkInfos(info.getId()));
        // An unknown size (0 or less) skips the check.
        if (info.getTotalBytes() > 0 && done != info.getTotalBytes()) {
            throw new IOException("downloaded " + done + " of " + info.getTotalBytes() + " bytes");
        }
        info.setCurBytes(done);
        File target = new File(info.getTargetFilePath());
        // An old file at the target is deleted first, because the temp file is moved there by
        // rename.
        if (target.exists() && !target.delete()) {
            throw new IOException("can't replace " + target);
        }
        if (!new File(info.getTempFilePath()).renameTo(target)) {
            throw new IOException("can't move the download to " + target);
        }
    }

    private void stopIfRequested(DownloadRunnable2 r) {
        if (canceled) {
            r.cancel();
        } else if (paused) {
            r.pause();
        }
    }

    /** Opens the url once to learn its size, eTag and range support, and records the chunks. */
    private List<ChunkInfo> connectAndSplit() throws Exception {
        // A fresh start throws away any earlier partial file.
        new File(info.getTempFilePath()).delete();
        List<HttpParam> headers = DownloadUtils.buildRequestHeaders(info.getExtraHeaders(), null, null);
        // Asks for the whole file as a range: a 206 answer shows the server serves ranges, and a
        // 200 that it does not.
        headers.add(new HttpParam("Range", "bytes=0-"));
        HttpResponse response = NetworkClient.getInstance().request(info.getMaxBytes(),
                connectionUrl(info.getConnectionUrl()), headers);
        if (response == null) {
            throw new IOException("no http client for " + info.getConnectionUrl());
        }
        long total;
        boolean ranges;
        String eTag;
        try {
            int code = response.getStatusCode();
            if (!DownloadUtils.isResponseCodeValid(code)) {
                throw new SocketException("Http Connection failed , response code is : " + code);
            }
            ranges = code == 206;
            // With ranges, the size is the part after '/' in Content-Range, so "bytes 0-999/1000"
            // gives 1000. Content-Length is the fallback, and -1 means unknown.
            total = ranges ? totalOfContentRange(response.getHeader("Content-Range")) : -1;
            if (total < 0) {
                total = parseLong(response.getHeader("Content-Length"));
            }
            eTag = response.getHeader("ETag");
        } finally {
            // The response is read only for its status and headers, and it is closed whether or
            // not the status was valid.
            response.close();
        }
        if (total > 0) {
            File dir = new File(info.getSavePath());
            dir.mkdirs();
            long usable = dir.getUsableSpace();
            // A usable space of 0 skips the check; less room than the file fails before any byte
            // is written.
            if (usable > 0 && usable < total) {
                throw new DownloadOutOfSpaceException(usable, total);
            }
        }
        int count = 1;
        // Several chunks need both range support and a known size, and the strategy's count is
        // raised to at least 1.
        if (ranges && total > 0) {
            count = Math.max(1, DownloaderFactory.getChunkStrategy().getChunkCount(total));
        }
        cache.removeChunkInfos(info.getId());
        List<ChunkInfo> chunks = new ArrayList<>();
        // A single chunk covers the whole file. Its end is -1 without ranges or a size, so
        // buildRequestHeaders sends no Range for it from offset 0.
        if (count == 1) {
            chunks.add(new ChunkInfo(info.getId(), 0, 0, total > 0 && ranges ? total - 1 : -1, 0));
        } else {
            // An even split with the remainder on the last chunk: a total of 1000 in 3 chunks
            // gives size 333 and the ranges 0-332, 333-665 and 666-999, each starting at its own
            // first byte.
            long size = total / count;
            for (int i = 0; i < count; i++) {
                long s = i * size;
                long e = i == count - 1 ? total - 1 : s + size - 1;
                chunks.add(new ChunkInfo(info.getId(), i, s, e, s));
            }
        }
        for (ChunkInfo c : chunks) {
            cache.addChunkInfo(c);
        }
        cache.updateChunkCount(info.getId(), count);
        info.setCurBytes(0);
        cache.onDownloadConnected(info.getId(), total, eTag, null);
        notifyListeners(DownloadInfo.STATUS_CONNECTED, null);
        // Returns the chunks as the cache now holds them, the same list the resume path reads.
        return cache.getChunkInfos(info.getId());
    }

    private static long totalOfContentRange(String contentRange) {
        if (TextUtils.isEmpty(contentRange)) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        // No '/', or no number after it, yields -1.
        return slash < 0 ? -1 : parseLong(contentRange.substring(slash + 1).trim());
    }

    private static long parseLong(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ DownloadListener2

    @Override
    public void onProgress(long progress) {
        // Takes an absolute byte count as the whole download's progress and reports it, throttled.
        info.setCurBytes(progress);
        cache.onDownloadProgress(info.getId(), progress);
        notifyProgress(false);
    }

    @Override
    public void onChunkProgress(DownloadRunnable2 downloadRunnable, long alreadyDownloadBytes, long oldProgress) {
        // Null once the worker is no longer registered, for example after the map was cleared; the
        // total is still recomputed.
        ChunkInfo chunk = chunkRunnables.get(downloadRunnable);
        if (chunk != null) {
            cache.updateChunkBytes(info.getId(), chunk.getChunkIndex(), alreadyDownloadBytes);
        }
        // The download's progress is the sum over all cached chunks, so each worker only has to
        // report its own bytes.
        long cur = DownloadUtils.getTotalCurBytes(cache.getChunkInfos(info.getId()));
        info.setCurBytes(cur);
        cache.onDownloadProgress(info.getId(), cur);
        // Reaching the total forces a notice, so the final progress is not swallowed by the
        // throttle.
        notifyProgress(info.getTotalBytes() > 0 && cur >= info.getTotalBytes());
    }

    private void notifyProgress(boolean force) {
        long now = System.currentTimeMillis();
        if (force || now - lastProgressTime >= PROGRESS_INTERVAL_MS) {
            lastProgressTime = now;
            notifyListeners(DownloadInfo.STATUS_DOWNLOADING, null);
        }
    }

    @Override
    public boolean shouldRetry(Exception t) {
        // A pause, a cancel or an exception marked as needless to retry stops any retry.
        return !paused && !canceled && !(t instanceof DownloadRetryNeedlessException);
    }

    /**
     * A failure after progress starts the count of retries again; otherwise one retry of the task's
     * retryCount is used, then the next backup url is tried. The retry callbacks may stop it.
     */
    @Override
    public boolean shouldRetryAfterProgress(Exception t, long currentLength) {
        // Serialized so chunks failing at the same time change the retry count one by one; the
        // sleep below stays outside the lock.
        synchronized (this) {
            if (paused || canceled) {
                return false;
            }
            if (error != null && error != t) {
                // another chunk failed for good: this one stops too
                return false;
            }
            DownloadRetryCallback retry = task.getRetryCallback();
            DownloadEventDepend event = task.getEventDepend();
            // Either callback may end the retries. The exception then becomes the download's
            // error, which makes the other chunks give up too.
            if ((retry != null && retry.shouldStopRetry(info, t)) || (event != null && event.onDownloadFailed(info, t))) {
                error = t;
                return false;
            }
            // Progress since the last failure grants a full set of retries again.
            if (currentLength > 0) {
                info.setCurRetryTime(0);
            }
            // With retryCount 2, for example, the first two failures raise curRetryTime to 1 and
            // 2. The third switches to the next backup url and resets the count to 0, or fails the
            // download when no backup is left.
            if (info.getCurRetryTime() < info.getRetryCount()) {
                info.setCurRetryTime(info.getCurRetryTime() + 1);
            } else if (info.useNextBackUpUrl()) {
                info.setCurRetryTime(0);
            } else {
                error = t;
                return false;
            }
            cache.onDownloadRetry(info.getId());
            IDownloadDepend depend = task.getDepend();
            if (depend != null) {
                depend.monitorLogSend(info, t, 2);
            }
            if (retry != null) {
                retry.onRetry(info);
            }
        }
        // The wait happens outside the lock, and a pause or cancel during it still refuses the
        // retry.
        try {
            Thread.sleep(RETRY_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return !paused && !canceled;
    }

    @Override
    public void onError(Exception t) {
        // The first error wins; all workers are canceled so the attempt ends and downloadOnce
        // rethrows it.
        if (error == null) {
            error = t;
        }
        for (DownloadRunnable2 r : chunkRunnables.keySet()) {
            r.cancel();
        }
    }

    // ------------------------------------------------------------------ endings

    private synchronized boolean finish() {
        // A synchronized check-and-set: a pause or cancel from another thread can race with run's
        // own ending, and only the first may report.
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    private void finishSucceeded() {
        if (!finish()) {
            return;
        }
        // Success reports to the cache, to monitoring with code 0, to the retry and event
        // callbacks, then to the listeners; run's finally clears alive.
        cache.onDownloadSuccess(info.getId(), info.getCurBytes());
        IDownloadDepend depend = task.getDepend();
        if (depend != null) {
            depend.monitorLogSend(info, null, 0);
        }
        DownloadRetryCallback retry = task.getRetryCallback();
        if (retry != null) {
            retry.onDownloadSaved(info);
        }
        DownloadEventDepend event = task.getEventDepend();
        if (event != null) {
            event.onDownloadSuccess(info);
        }
        if (depend instanceof IDefaultDownloadDepend) {
            ((IDefaultDownloadDepend) depend).onPostDownload(task.getContext(), info, true, null);
        }
        notifyListeners(DownloadInfo.STATUS_SUCCEEDED, null);
    }

    private void finishFailed(Exception e) {
        if (!finish()) {
            return;
        }
        alive = false;
        // Unlike a cancel, nothing on disk or in the chunk cache is removed here; monitoring gets
        // code 1.
        cache.onDownloadFailed(info.getId(), info.getCurBytes());
        IDownloadDepend depend = task.getDepend();
        if (depend != null) {
            depend.monitorLogSend(info, e, 1);
        }
        if (depend instanceof IDefaultDownloadDepend) {
            ((IDefaultDownloadDepend) depend).onPostDownload(task.getContext(), info, false, e);
        }
        notifyListeners(DownloadInfo.STATUS_FAILED, e);
    }

    private void finishPaused() {
        if (!finish()) {
            return;
        }
        // not running any more: a resume may start the next run at once
        alive = false;
        cache.onDownloadPause(info.getId(), info.getCurBytes());
        notifyListeners(DownloadInfo.STATUS_PAUSED, null);
    }

    private void finishCanceled() {
        if (!finish()) {
            return;
        }
        alive = false;
        // Cancel drops the partial file and the chunks and zeroes the bytes, so a later start
        // connects and begins from scratch.
        new File(info.getTempFilePath()).delete();
        cache.removeChunkInfos(info.getId());
        info.setCurBytes(0);
        info.setStatus(DownloadInfo.STATUS_CANCELED);
        cache.updateDownloadInfo(info);
        notifyListeners(DownloadInfo.STATUS_CANCELED, null);
    }

    // ------------------------------------------------------------------ listeners

    private static void dispatch(IDownloadListener l, int status, DownloadInfo info, Exception e) {
        switch (status) {
            case DownloadInfo.STATUS_PENDING:
                l.onPrepare(info);
                break;
            case DownloadInfo.STATUS_CONNECTED:
                // A connect with no bytes written yet also fires onFirstStart; connectAndSplit
                // zeroes curBytes before its notice, so every fresh start does.
                if (info.getCurBytes() == 0) {
                    l.onFirstStart(info);
                }
                l.onStart(info);
                break;
            case DownloadInfo.STATUS_DOWNLOADING:
                l.onProgress(info);
                break;
            case DownloadInfo.STATUS_SUCCEEDED:
                l.onSuccessed(info);
                break;
            case DownloadInfo.STATUS_FAILED:
                l.onFailed(info, e);
                break;
            case DownloadInfo.STATUS_PAUSED:
                l.onPause(info);
                break;
            case DownloadInfo.STATUS_CANCELED:
                l.onCanceled(info);
                break;
            default:
                break;
        }
    }

    /** Tells the task's sub-thread listener now and its main-thread listener on the main thread. */
    private void notifyListeners(int status, Exception e) {
        // The sub-thread listener runs on the calling thread, which may be a chunk worker's
        // thread.
        IDownloadListener sub = task.getSubThreadListener();
        if (sub != null) {
            dispatch(sub, status, info, e);
        }
        // The main listener is read again inside the post, so one removed before the post runs is
        // skipped; it sees info as it is at that moment, not as at this call.
        if (task.getMainThreadListener() != null && mainHandler != null) {
            mainHandler.post(() -> {
                IDownloadListener main = task.getMainThreadListener();
                if (main != null) {
                    dispatch(main, status, info, e);
                }
            });
        }
    }
}
