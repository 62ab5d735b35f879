package com.ss.android.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.callback.DownloadEventConfig;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The downloads that ads and web pages start, in the form of the system's download manager (ids,
 * requests, queries with a cursor, statuses 1 pending, 2 running, 4 paused, 8 successful, 16
 * failed), run by the app's downloader. A url's download is found again by its url; extra data and
 * listeners are kept per download.
 */
public class DownloadManagerWrapper {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    /** setAllowedNetworkTypes: wifi only. */
    public static final int NETWORK_WIFI = 2;
    /** A finished download older than this is stale (its file may be gone). */
    static final long STALE_MS = 7L * 24 * 60 * 60 * 1000;
    private static final String SP_NAME = "download_manager_wrapper";

    private static volatile DownloadManagerWrapper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Long, JSONObject> extras = new ConcurrentHashMap<>();
    private final Map<Long, List<Object>> listeners = new ConcurrentHashMap<>();
    private final Map<Long, Long> lastBytes = new ConcurrentHashMap<>();

    /** A download, as the lists and buttons read it. */
    public static class DownloadTask {
        public long id;
        public int status;
        public long currentBytes;
        public long totalBytes;
        public String url;
        public String savePath;
        public String filePath;
    }

    /** A download with the names that the newer callers read. */
    public static class DownloadTask2 extends DownloadTask {
        public long downloadId;
        public long curBytes;
        public String targetFilePath;
        public long finishTime;
    }

    /** A download to start. */
    public static class Request {
        final Uri uri;
        final List<HttpParam> headers = new ArrayList<>();
        String mimeType;
        String title;
        String dir;
        String fileName;
        int notificationVisibility;
        boolean visibleInDownloadsUi = true;
        boolean wifiOnly;

        public Request(Uri uri) {
            this.uri = uri;
        }

        public Request addRequestHeader(String name, String value) {
            if (!TextUtils.isEmpty(name)) {
                headers.add(new HttpParam(name, value));
            }
            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Request setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Saves to the public folder of that type (e.g. Download) under the file name. */
        public Request setDestinationInExternalPublicDir(String dirType, String fileName) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            this.dir = dir == null ? null : dir.getPath();
            this.fileName = fileName;
            return this;
        }

        public Request setNotificationVisibility(int visibility) {
            this.notificationVisibility = visibility;
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean visible) {
            this.visibleInDownloadsUi = visible;
            return this;
        }

        /** NETWORK_WIFI: only on wifi. */
        public Request setAllowedNetworkTypes(int types) {
            this.wifiOnly = types == NETWORK_WIFI;
            return this;
        }
    }

    /** Which downloads a query returns (by id). */
    public static class Query {
        long[] ids;

        public Query setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }
    }

    /** A query under the name that some callers use. */
    public static class DownloadQuery extends Query {
        @Override
        public DownloadQuery setFilterById(long... ids) {
            super.setFilterById(ids);
            return this;
        }
    }

    private DownloadManagerWrapper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadManagerWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManagerWrapper.class) {
                if (instance == null) {
                    instance = new DownloadManagerWrapper(context);
                }
            }
        }
        return instance;
    }

    public static DownloadManagerWrapper inst(Context context) {
        return getInstance(context);
    }

    public static DownloadManagerWrapper getManager(Context context) {
        return getInstance(context);
    }

    public static DownloadManagerWrapper getDownloadManager(Context context) {
        return getInstance(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private Downloader downloader() {
        return Downloader.getInstance(context);
    }

    private static int managerStatus(int status) {
        switch (status) {
            case DownloadInfo.STATUS_PENDING:
                return STATUS_PENDING;
            case DownloadInfo.STATUS_CONNECTED:
            case DownloadInfo.STATUS_DOWNLOADING:
            case DownloadInfo.STATUS_RETRY:
                return STATUS_RUNNING;
            case DownloadInfo.STATUS_PAUSED:
                return STATUS_PAUSED;
            case DownloadInfo.STATUS_SUCCEEDED:
                return STATUS_SUCCESSFUL;
            default:
                return STATUS_FAILED;
        }
    }

    private DownloadTask2 task(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        DownloadTask2 t = new DownloadTask2();
        t.id = idOf(info.getId());
        t.downloadId = t.id;
        t.status = managerStatus(info.getStatus());
        t.currentBytes = info.getCurBytes();
        t.curBytes = info.getCurBytes();
        t.totalBytes = info.getTotalBytes();
        t.url = info.getUrl();
        t.savePath = info.getSavePath();
        t.filePath = info.getTargetFilePath();
        t.targetFilePath = info.getTargetFilePath();
        t.finishTime = prefs().getLong("finish_" + info.getId(), 0);
        return t;
    }

    // ------------------------------------------------------------------ start

    /** Starts the request's download; returns its id (0 when it can't start). */
    public long enqueue(Request request) {
        if (request == null || request.uri == null) {
            return 0;
        }
        String url = request.uri.toString();
        String dir = request.dir;
        if (TextUtils.isEmpty(dir)) {
            File d = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir = (d != null ? d : new File(context.getFilesDir(), "downloads")).getPath();
        }
        String name = !TextUtils.isEmpty(request.fileName) ? request.fileName : request.uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        int id = Downloader.with(context).url(url).name(name).savePath(dir).mimeType(request.mimeType)
                .extra(request.title).extraHeaders(request.headers).onlyWifi(request.wifiOnly).retryCount(3)
                .subThreadListener(new AbsDownloadListener() {
                    @Override
                    public void onStart(DownloadInfo info) {
                        notifyStart(idOf(info.getId()));
                    }

                    @Override
                    public void onProgress(DownloadInfo info) {
                        notifyUpdate(info);
                    }

                    @Override
                    public void onPause(DownloadInfo info) {
                        notifyUpdate(info);
                    }

                    @Override
                    public void onSuccessed(DownloadInfo info) {
                        prefs().edit().putLong("finish_" + info.getId(), System.currentTimeMillis()).apply();
                        notifyUpdate(info);
                    }

                    @Override
                    public void onFailed(DownloadInfo info, Exception e) {
                        notifyUpdate(info);
                    }
                }).download();
        if (id != 0) {
            prefs().edit().putLong("url_" + url, idOf(id)).apply();
        }
        return idOf(id);
    }

    /** The downloader's id (a hash, negative for half of them) as the positive id its callers take for a start. */
    private static long idOf(int id) {
        return id & 0xFFFFFFFFL;
    }

    /**
     * Starts a download of the url under the name (and, for an app, as an apk).
     *
     * @param isApp            an app: the file gets ".apk" and the apk mime type
     * @param headers          request headers (those with an empty name are not sent)
     * @param autoResume       (recorded) the download shows its notification while running
     * @param wifiOnly         only on wifi
     */
    public static long startDownload(String url, String name, boolean isApp, Context ctx, String mimeType,
                                     List<Header> headers, boolean autoResume, boolean wifiOnly, boolean visibleInUi) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Request r = new Request(Uri.parse(url));
        if (headers != null) {
            for (Header h : headers) {
                if (h != null) {
                    r.addRequestHeader(h.getName(), h.getValue());
                }
            }
        }
        String fileName = !TextUtils.isEmpty(name) ? name : Uri.parse(url).getLastPathSegment();
        if (isApp && fileName != null && !fileName.endsWith(".apk")) {
            fileName += ".apk";
        }
        r.fileName = fileName;
        r.setMimeType(isApp ? "application/vnd.android.package-archive" : mimeType);
        r.setNotificationVisibility(autoResume ? 1 : 2);
        r.setVisibleInDownloadsUi(visibleInUi);
        if (wifiOnly) {
            r.setAllowedNetworkTypes(NETWORK_WIFI);
        }
        return getInstance(ctx).enqueue(r);
    }

    // ------------------------------------------------------------------ find

    /** The download of the url, or null when none was started. */
    public DownloadTask2 queryDownloadInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        long id = prefs().getLong("url_" + url, 0);
        return id == 0 ? null : task(downloader().getDownloadInfo((int) id));
    }

    public DownloadTask2 findTaskByUrl(String url) {
        return queryDownloadInfo(url);
    }

    public DownloadTask2 queryByUrl(String url) {
        return queryDownloadInfo(url);
    }

    public DownloadTask2 queryRecord(String url) {
        return queryDownloadInfo(url);
    }

    public DownloadTask2 getDownloadTask(String url) {
        return queryDownloadInfo(url);
    }

    /** The downloads of the query as a cursor (_id, uri, status, bytes, local_filename ...). */
    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "uri", "status", "total_size",
                "bytes_so_far", "local_filename", "title"});
        if (query == null || query.ids == null) {
            return cursor;
        }
        for (long id : query.ids) {
            DownloadInfo info = downloader().getDownloadInfo((int) id);
            if (info != null) {
                cursor.addRow(new Object[]{idOf(info.getId()), info.getUrl(), managerStatus(info.getStatus()),
                        info.getTotalBytes(), info.getCurBytes(), info.getTargetFilePath(), info.getExtra()});
            }
        }
        return cursor;
    }

    /** Whether the download finished but its file is gone. */
    public boolean isDownloadFileMissing(DownloadTask2 task) {
        return task != null && task.status == STATUS_SUCCESSFUL
                && (task.targetFilePath == null || !new File(task.targetFilePath).exists());
    }

    /** Whether the download finished and its file is there. */
    public boolean isDownloadFinished(DownloadTask task) {
        return task != null && task.status == STATUS_SUCCESSFUL && task.filePath != null
                && new File(task.filePath).exists();
    }

    /** Whether the download can still be used: running, paused, or finished with its file there. */
    public boolean isTaskAvailable(DownloadTask2 task) {
        if (task == null) {
            return false;
        }
        if (task.status == STATUS_SUCCESSFUL) {
            return !isDownloadFileMissing(task);
        }
        return task.status != STATUS_FAILED;
    }

    /** Whether a finished download is older than a week. */
    public boolean isTaskStale(DownloadTask2 task) {
        return task != null && task.status == STATUS_SUCCESSFUL && task.finishTime > 0
                && System.currentTimeMillis() - task.finishTime > STALE_MS;
    }

    // ------------------------------------------------------------------ steer

    /**
     * A download the user asks for again (by its status): a paused or failed one goes on, a
     * finished one installs; a pending or running one is left to run.
     */
    public static void resumeTask(Context context, int status, long id) {
        if (context == null || id <= 0) {
            return;
        }
        if (status == STATUS_PAUSED || status == STATUS_FAILED) {
            inst(context).resumeDownload(id);
        } else if (status == STATUS_SUCCESSFUL) {
            com.ss.android.socialbase.appdownloader.AppDownloaderHolder.install(context, (int) id);
        }
    }

    /**
     * A tap on the download's button (by its status): a pending or running download pauses, the
     * others as resumeTask.
     */
    public static void handleStatusClick(Context context, int status, long id) {
        if (context != null && id > 0 && (status == STATUS_PENDING || status == STATUS_RUNNING)) {
            inst(context).downloader().pause((int) id);
        } else {
            resumeTask(context, status, id);
        }
    }

    public void resumeDownload(long... ids) {
        if (ids != null) {
            for (long id : ids) {
                downloader().resume((int) id);
            }
        }
    }

    /** Starts the downloads again from the start (reason: who asks). */
    public void restartDownload(int reason, long... ids) {
        if (ids != null) {
            for (long id : ids) {
                downloader().restart((int) id);
            }
        }
    }

    /** Stops the download and forgets it with its file. */
    public void removeDownload(long id) {
        downloader().clearDownloadData((int) id);
        extras.remove(id);
        listeners.remove(id);
        lastBytes.remove(id);
    }

    public void removeTask(long id) {
        removeDownload(id);
    }

    /** The app came to the front: downloads that were paused go on. */
    public void onActivityResume(Context context) {
        java.util.List<DownloadInfo> list = downloader().getUnfinishedDownloadInfosWithMimeType(
                "application/vnd.android.package-archive");
        if (list == null) {
            return;
        }
        for (DownloadInfo info : list) {
            if (info.getStatus() == DownloadInfo.STATUS_PAUSED && downloader().canResume(info.getId())) {
                downloader().resume(info.getId());
            }
        }
    }

    // ------------------------------------------------------------------ extra data

    /** Keeps the caller's data of the download (what its ad events report). */
    public void addExtra(Long id, Object adInfo, JSONObject extra) {
        if (id != null && extra != null) {
            extras.put(id, extra);
        }
    }

    public void setDownloadExtra(Long id, Object adInfo, JSONObject extra) {
        addExtra(id, adInfo, extra);
    }

    public void setAdInfo(long id, Object adInfo, JSONObject extra) {
        addExtra(id, adInfo, extra);
    }

    public void bindAdInfo(Long id, Object adInfo, JSONObject extra) {
        addExtra(id, adInfo, extra);
    }

    public JSONObject getDownloadExtra(long id) {
        return extras.get(id);
    }

    public JSONObject getExtraJson(long id) {
        return extras.get(id);
    }

    // ------------------------------------------------------------------ listeners

    public void addListener(Long id, com.ss.android.download.listener.DownloadEventConfig listener, JSONObject extra) {
        add(id, listener, extra);
    }

    public void removeListener(Long id, com.ss.android.download.listener.DownloadEventConfig listener) {
        remove(id, listener);
    }

    public void bindListener(long id, DownloadEventConfig listener, JSONObject extra) {
        add(id, listener, extra);
        if (listener != null) {
            listener.setTaskId(id);
        }
    }

    public void unbindListener(long id, DownloadEventConfig listener) {
        remove(id, listener);
    }

    private void add(Long id, Object listener, JSONObject extra) {
        if (id == null || listener == null) {
            return;
        }
        List<Object> list = listeners.get(id);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        if (extra != null) {
            extras.put(id, extra);
        }
    }

    private void remove(Long id, Object listener) {
        List<Object> list = id == null ? null : listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void notifyStart(final long id) {
        final List<Object> list = listeners.get(id);
        if (list == null) {
            return;
        }
        mainHandler.post(() -> {
            for (Object l : list) {
                if (l instanceof com.ss.android.download.listener.DownloadEventConfig) {
                    ((com.ss.android.download.listener.DownloadEventConfig) l).onDownloadStart(id);
                }
            }
        });
    }

    private void notifyUpdate(DownloadInfo info) {
        final long id = idOf(info.getId());
        final List<Object> list = listeners.get(id);
        if (list == null) {
            return;
        }
        final DownloadTask2 t = task(info);
        Long last = lastBytes.put(id, t.currentBytes);
        final long delta = t.currentBytes - (last == null ? 0 : last);
        mainHandler.post(() -> {
            for (Object l : list) {
                if (l instanceof com.ss.android.download.listener.DownloadEventConfig) {
                    ((com.ss.android.download.listener.DownloadEventConfig) l).onDownloadUpdate(t, t.status,
                            t.totalBytes, t.currentBytes, delta);
                } else if (l instanceof DownloadEventConfig) {
                    ((DownloadEventConfig) l).onDownloadProgress(t, t.status, t.totalBytes, t.currentBytes, delta);
                }
            }
        });
    }

    /**
     * A tap on a download in its status (the STATUS_ values): a pending or running one pauses, a
     * paused or failed one goes on, a finished one installs.
     */
    public static void updateStatus(Context context, int status, long downloadId) {
        if (context == null || downloadId <= 0) {
            return;
        }
        Downloader downloader = Downloader.getInstance(context);
        int id = (int) downloadId;
        switch (status) {
            case STATUS_PENDING:
            case STATUS_RUNNING:
                downloader.pause(id);
                break;
            case STATUS_PAUSED:
            case STATUS_FAILED:
                downloader.resume(id);
                break;
            case STATUS_SUCCESSFUL:
                com.ss.android.socialbase.appdownloader.AppDownloaderHolder.install(context, id);
                break;
            default:
                break;
        }
    }
}
