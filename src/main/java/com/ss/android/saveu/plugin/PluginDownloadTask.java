/*
 * Downloads one plugin file on an AsyncTask, resuming a partial temp file through an HTTP Range
 * header. executeDownload validates the request and skips it when it is already running or an
 * InstallChecker says it is up to date. It then records the request in a static pending queue and
 * returns early on non-Wi-Fi for Wi-Fi-only requests. openResponse retries across backup URLs and
 * timeouts, and writeResponseToFile appends the body to the temp file and renames it once
 * complete. Both static queues are shared across tasks under queueLock, and resumePendingDownloads
 * re-runs pending entries on Wi-Fi.
 */
package com.ss.android.saveu.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.ByteUtils;
import com.bytedance.frameworks.baselib.network.http.HttpServices;
import com.ss.android.saveu.SaveUConstants;
import com.ss.android.saveu.SaveUService;
import com.ss.android.common.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;

public class PluginDownloadTask extends AsyncTask<PluginDownloadRequest, Integer, Integer> {

    /**
     * Requests currently downloading, created lazily under queueLock. Duplicate detection relies
     * on PluginDownloadRequest equality through contains.
     */
    private static Queue<PluginDownloadRequest> runningTasks;

    /**
     * Requests attempted but not yet finished successfully, including ones deferred for lack of
     * Wi-Fi. An entry leaves this queue only after a successful download.
     */
    private static Queue<PluginDownloadRequest> pendingTasks;

    private static final String TAG = PluginDownloadTask.class.getSimpleName();

    /**
     * Guards both static queues; every read or write of them happens inside this lock.
     */
    private static Object queueLock = new Object();

    protected Context context;

    /**
     * Next backup URL to try. It lives on the instance, so every new task starts again from the
     * first backup.
     */
    private int retryIndex = 0;

    /**
     * openResponse stops retrying timeouts once checkRetry throws DownloadRetryException.
     */
    private RetryHandler retryHandler;

    public PluginDownloadTask(Context ctx) {
        this.context = ctx;
        this.retryHandler = new RetryHandler();
    }

    @Override
    protected Integer doInBackground(PluginDownloadRequest... params) {
        return executeDownload(params);
    }

    /**
     * Does nothing off Wi-Fi; otherwise starts a fresh task for each pending request. Entries stay
     * pending while they run, and executeDownload returns early for ones already running.
     */
    public static void resumePendingDownloads(Context ctx, boolean isWifi) {
        if(!isWifi) {
            return;
        }
        synchronized (queueLock) {
            if(pendingTasks != null && pendingTasks.size() > 0) {
                for(PluginDownloadRequest task : pendingTasks) {
                    new PluginDownloadTask(ctx).execute(task);
                }
            }
        }
    }

    /**
     * Returns -1 for a missing or incomplete request and 1 when skipped (already running, up to
     * date, or waiting for Wi-Fi). It returns 0 after an actual attempt; success or failure is
     * signalled only through the listener.
     */
    protected Integer executeDownload(PluginDownloadRequest... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return -1;
        }

        PluginDownloadRequest task = params[0];
        if(TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(task.getDir())) {
            return -1;
        }

        synchronized (queueLock) {
            if(runningTasks == null) {
                runningTasks = new LinkedList<PluginDownloadRequest>();
            }
            if(runningTasks.contains(task)) {
                return 1;
            }
        }

        // A single checker reporting up to date is enough to skip the download.
        List<InstallChecker> onDones = task.getDoneCheckers();
        if(onDones != null && onDones.size() > 0) {
            for(InstallChecker onDone : onDones) {
                if(onDone.isUpToDate()) {
                    return 1;
                }
            }
        }

        // The request is registered as pending before the Wi-Fi check, so a Wi-Fi-only request
        // seen on mobile data is remembered for resumePendingDownloads.
        synchronized (queueLock) {
            if(pendingTasks == null) {
                pendingTasks = new LinkedList<PluginDownloadRequest>();
            }
            if(!pendingTasks.contains(task)) {
                pendingTasks.add(task);
            }
        }

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // No active network gives a null info and therefore counts as not Wi-Fi.
        boolean isWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        boolean wifiOnly = task.isWifiOnly();
        if(!isWifi && wifiOnly) {
            return 1;
        }

        synchronized (queueLock) {
            runningTasks.add(task);
        }
        DownloadCallback downloadListener = task.getListener();
        if (downloadListener != null) {
            downloadListener.onDownloadStart();
        }
        boolean success = false;
        try {
            // The temp name comes only from the request key, so every attempt for the same key
            // reuses the same partial file. Only when that file does not exist yet is
            // download_start reported and onDownloadResumed called.
            String tempName = ByteUtils.toKey(task.getKey().getBytes()) + ".tmp";
            File tempFile = new File(task.getDir(), tempName);
            if (tempFile != null && !tempFile.exists()) {
                reportStatus(task.getFileName(), "download_start");
                if (downloadListener != null) {
                    downloadListener.onDownloadResumed();
                }
            }
            // openResponse may return null after giving up on timeouts; writeResponseToFile then
            // returns false.
            success = writeResponseToFile(task, openResponse(task), isWifi);
        } catch (Exception e) {
            Log.d(TAG, task.getUrl() + "download fail");
            e.printStackTrace();
        }
        // Cleared whatever the outcome so a later attempt for the same request is not treated as a
        // duplicate.
        synchronized (queueLock) {
            runningTasks.remove(task);
        }
        if (success) {
            reportStatus(task.getFileName(), "download_success");
            // Only success removes the pending entry, so failed downloads remain eligible for
            // resumePendingDownloads.
            synchronized (queueLock) {
                if(pendingTasks != null && pendingTasks.contains(task)) {
                    pendingTasks.remove(task);
                }
            }
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(new File(task.getDir(), task.getFileName()));
            }
        } else if (downloadListener != null) {
            downloadListener.onDownloadFailed(-1, "network / io exception");
        }
        return 0;
    }

    private File createTempFile(PluginDownloadRequest task) {
        if(TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(task.getDir())) {
            return null;
        }
        try {
            String tempName = ByteUtils.toKey(task.getKey().getBytes()) + ".tmp";
            File tempFile = new File(task.getDir(), tempName);
            if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each pass builds a new client with 15-second connect and read timeouts and asks for the
     * bytes after what the temp file already holds. For example, a 1024-byte temp file sends
     * "bytes=1024-". On an exception, the next backup URL replaces the task URL first. Once the
     * backups are used up, timeouts consult retryHandler and any other exception is rethrown.
     */
    private Response openResponse(PluginDownloadRequest task) throws Exception {
        Response response;
        while (true) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
            builder.readTimeout(15000, TimeUnit.MILLISECONDS);
            builder.followRedirects(true);

            OkHttpClient client = builder.build();

            // resume from the bytes already in the temp file
            long range = 0;
            // Also creates the temp file and its directories, so writeResponseToFile can open it
            // later.
            File tmpFile = createTempFile(task);
            if (tmpFile != null) {
                range = tmpFile.length();
            }
            Request.Builder requestBuilder = new Request.Builder().addHeader("Range", "bytes=" + range + "-")
                    .url(NetworkUtils.filterUrl(task.getUrl()));
            String userAgent = HttpServices.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                requestBuilder.header("User-Agent", userAgent + " okhttp/3.4.1.4");
            }

            Call call = client.newCall(requestBuilder.build());
            response = null;
            try {
                response = call.execute();
                // Any response ends the loop, including error statuses; writeResponseToFile checks
                // the code.
                break;
            } catch (Exception e) {
                JSONArray array = task.getBackupUrls();
                // With two backups, indices 0 and 1 are tried in turn; at retryIndex 2 the code
                // falls through to the timeout and rethrow handling.
                if (array != null && array.length() > 0 && array.length() > retryIndex) {
                    task.setUrl(array.optString(retryIndex));
                    retryIndex++;
                    continue;
                }
                if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                    try {
                        retryHandler.checkRetry();
                    } catch (DownloadRetryException e1) {
                        break;
                    }
                } else {
                    throw e;
                }
            }
        }
        return response;
    }

    /**
     * Accepts 200 (whole file) or 206 (partial). The total is the number after "/" in
     * Content-Range, so "bytes 1024-4095/4096" gives 4096, the full file size. A 200 without that
     * header uses contentLength, which can be -1 when unknown.
     */
    private boolean writeResponseToFile(PluginDownloadRequest task, Response response, boolean isWifi) {
        if (response == null || (response.code() != 200 && response.code() != 206)) {
            if (response != null) {
                response.close();
            }
            return false;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return false;
        }
        InputStream is = null;
        RandomAccessFile out = null;
        boolean result = false;
        try {
            is = body.byteStream();
            long total = -1;
            String contentRange = response.header("Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                int index = contentRange.indexOf("/");
                if (index != -1) {
                    total = Long.parseLong(contentRange.substring(index + 1));
                }
            }
            if (total == -1 && response.code() == 200) {
                total = body.contentLength();
            }
            if (total > Integer.MAX_VALUE) {
                total = Integer.MAX_VALUE;
            }
            File tempFile = createTempFile(task);
            if (tempFile != null) {
                out = new RandomAccessFile(tempFile, "rw");
                // A 200 means the range was ignored and the whole file is coming, so old partial
                // bytes are discarded before seeking to the end.
                if (response.code() == 200) {
                    out.setLength(0);
                }
                out.seek(tempFile.length());
                byte[] buff = new byte[4096];
                // Counts only this response's bytes. The loop ends at end of stream or once this
                // count reaches total.
                int downloaded = 0;
                int read;
                while ((read = is.read(buff)) != -1) {
                    downloaded += read;
                    out.write(buff, 0, read);
                    reportProgress(task.getFileName(), downloaded, total);
                    if (total >= 0 && downloaded >= total) {
                        break;
                    }
                }
                // The file is complete when its length equals the full size, e.g. 1024 resumed
                // plus 3072 new equals 4096. An unknown total is accepted as complete, and the
                // file is moved to its final name in the same directory.
                if (total < 0 || tempFile.length() == total) {
                    tempFile.renameTo(new File(task.getDir(), task.getFileName()));
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, task.getUrl() + "download fail");
            e.printStackTrace();
        } finally {
            // Close errors are swallowed so they cannot change the result already computed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                }
            }
        }
        return result;
    }

    /**
     * The event name drops a ".jar" suffix and turns dots into underscores, so "my.plugin.jar"
     * becomes "my_plugin". It is sent only when SaveUService has an event reporter.
     */
    private void reportStatus(String filename, String status) {
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(status)) {
            return;
        }

        String name = stripJarSuffix(filename).replaceAll("\\.", "_");
        if (SaveUService.getInstance(context).getEventReporter() != null) {
            SaveUService.getInstance(context).getEventReporter().onEvent(context, name, status, 0, 0, null);
        }
    }

    private void reportProgress(String filename, long complete, long total) {
        int percent = (int) (SaveUConstants.PROGRESS_MAX * complete / total);
        if (percent < SaveUConstants.PROGRESS_MIN) {
            percent = SaveUConstants.PROGRESS_MIN;
        } else if (percent >= SaveUConstants.PROGRESS_MAX) {
            percent = SaveUConstants.PROGRESS_COMPLETE;
        }
    }

    /**
     * Cuts at the first ".jar", so "a.jar.jar" becomes "a".
     */
    private String stripJarSuffix(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else if (str.endsWith(".jar")) {
            return str.substring(0, str.indexOf(".jar"));
        }
        return str;
    }

}
