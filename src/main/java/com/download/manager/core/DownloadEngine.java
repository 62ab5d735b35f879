/*
 * Keeps download tasks in a map by id, runs each on a two-thread pool, and reports start, finish
 * and failure through one listener via a main-looper Handler. startDownload deduplicates by url,
 * picks a name and folder, registers the task, then queues download(). download() streams to a
 * .tmp file, renames it, sets the task status on the worker and posts the result.
 * onPackageInstalled and shutdown remove tasks, and shutdown also drops the singleton.
 */
package com.download.manager.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on worker threads into DownloadConstants.DOWNLOAD_DIR (or the
 * "rootpath" given in a task's extra info). A url already finished (its file still there) is not
 * fetched again. The listener is told on the main thread.
 */
public class DownloadEngine {

    private static DownloadEngine sInstance;

    /**
     * Failed tasks are never removed here, so their ids still resolve through getTask after a
     * retry makes a new task.
     */
    private final Map<Long, DownloadTask> tasks = new HashMap<Long, DownloadTask>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not final because shutdown swaps in a new pool; at most two downloads run at once.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private Context context;
    private DownloadListener listener;
    /** Kept only: this host shows no download notifications and installs nothing by itself. */
    private boolean showNotification;
    private boolean autoInstall;
    /**
     * Starts at 1; the fallback name uses it before the increment, so download_3 belongs to task
     * 3.
     */
    private long nextId = 1;

    private DownloadEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used, until shutdown clears the instance or setContext
     * replaces it.
     */
    public static synchronized DownloadEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadEngine(context);
        }
        return sInstance;
    }

    /**
     * Stores the context as given, unlike the constructor, which prefers the application context.
     */
    public void setContext(Context context) {
        if (context != null) {
            this.context = context;
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setShowNotification(boolean show) {
        this.showNotification = show;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public synchronized DownloadTask getTask(long id) {
        return tasks.get(id);
    }

    /**
     * Starts a download (fileName: the url's last path segment when null); an unfinished or
     * finished task of the same url is given back instead of a new one.
     */
    public synchronized DownloadTask startDownload(String url, String fileName, String packageName, JSONObject extra)
            throws IOException {
        if (url == null || url.length() == 0) {
            throw new IOException("no url");
        }
        // A running task of the url is returned, and a finished one only while its file exists. A
        // failed one is never returned, so the url gets a new task and id.
        for (DownloadTask task : tasks.values()) {
            if (task.getUrl().equals(url) && task.getStatus() != DownloadTask.STATUS_FAILED
                    && (task.getStatus() != DownloadTask.STATUS_FINISHED || new File(task.getFilePath()).isFile())) {
                return task;
            }
        }
        String name = fileName != null && fileName.length() > 0 ? fileName : Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "download_" + nextId;
        }
        // An empty rootpath counts as absent, so the default folder is used.
        String dir = extra != null && extra.optString("rootpath", "").length() > 0
                ? extra.optString("rootpath") : DownloadConstants.DOWNLOAD_DIR;
        final DownloadTask task = new DownloadTask(nextId++, url, name, packageName,
                new File(dir, name).getAbsolutePath(), extra);
        // Registered before queueing, so getTask and the duplicate check see it at once.
        tasks.put(task.getId(), task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
        return task;
    }

    /**
     * Runs on a pool thread. failure stays 0 on success; 2 marks an unknown host or refused
     * connection, 5 a file or other I/O error, 6 a non-2xx status.
     */
    void download(final DownloadTask task) {
        task.setStatus(DownloadTask.STATUS_RUNNING);
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when this runs on the main thread, not when it is posted.
                if (listener != null) {
                    listener.onStartDownLoading(task.getId(), task.getUrl());
                }
            }
        });
        int failure = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Integer division keeps only the status class: 404 gives 4 and fails with 6, while
            // 206 gives 2 and is read.
            if (connection.getResponseCode() / 100 != 2) {
                failure = 6;
            } else {
                File file = new File(task.getFilePath());
                // Bytes go to name.tmp first, so the final path exists only for a complete body;
                // startDownload's isFile check relies on that.
                File tmp = new File(file.getPath() + ".tmp");
                // If the folder is missing and cannot be made, the task fails with 5 before the
                // stream is opened.
                if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
                    failure = 5;
                } else {
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // With a non-empty buffer, read returns -1 at the end and never 0, so the
                        // loop stops only at the end or on an exception.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // The finally closes both streams before an exception reaches the catch
                        // blocks below.
                        out.close();
                        in.close();
                    }
                    if (!tmp.renameTo(file)) {
                        failure = 5;
                    }
                }
            }
        } catch (java.net.UnknownHostException | java.net.ConnectException e) {
            failure = 2;
        } catch (IOException e) {
            failure = 5;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final int code = failure;
        // Set before posting, so getTask inside the callback already shows the final state.
        task.setStatus(code == 0 ? DownloadTask.STATUS_FINISHED : DownloadTask.STATUS_FAILED);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (code == 0) {
                    listener.onFinish(task.getId(), task.getUrl());
                } else {
                    listener.onFailure(task.getId(), task.getUrl(), code);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The download's notification goes away (there is none on this host). */
    public void clearNotification(long id) {
    }

    /** An app was installed: its package's finished downloads are done with. */
    public synchronized void onPackageInstalled(String packageName) {
        if (packageName == null) {
            return;
        }
        java.util.Iterator<DownloadTask> it = tasks.values().iterator();
        while (it.hasNext()) {
            DownloadTask task = it.next();
            // Only finished tasks of that package go; running and failed ones stay, and a later
            // startDownload of a removed url makes a new task.
            if (packageName.equals(task.getPackageName()) && task.getStatus() == DownloadTask.STATUS_FINISHED) {
                it.remove();
            }
        }
    }

    public synchronized void shutdown() {
        // shutdownNow interrupts running workers and drops queued ones; the new pool serves any
        // caller still holding this object.
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(2);
        tasks.clear();
        synchronized (DownloadEngine.class) {
            // The next getInstance builds a fresh engine with an empty map and ids from 1.
            sInstance = null;
        }
    }
}
