/*
 * One process-wide instance, created by init and read through getInstance, keeps everything it
 * learns in the update_info preferences. checkVersion writes the server's answer there.
 * isUpdateAvailable, isForceUpdate, isDownloadComplete, the dialog and the download all read it
 * back, so they report nothing new until a check has succeeded. Checks, refreshes and downloads
 * each run on a thread of their own; only the refresh listener is called back on the main thread.
 * The download writes a .tmp file beside the final package, resumes it with a Range request and
 * renames it into place before the installer is opened.
 */
package com.bytedance.ies.common.update;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's self-update: asks the server for the newest version
 * (GET https://api.example/check_version/v6/ with app_name, version_code, version_name, device_id, channel;
 * answer {"message":"success","data":{"update_version_code","real_version_name","whats_new","download_url",
 * "force_update","apk_size","silent"}}), shows the host's update dialog, and downloads the new package
 * (resuming a partial file) with its progress in a notification; the finished package opens the installer.
 */
public class UpdateManager {

    /**
     * Base of the version-check request; checkVersion appends the query parameters to it.
     */
    public static final String CHECK_VERSION_URL = "https://api.example/check_version/v6/";
    /**
     * Preferences file holding the last server answer, the app's own force flag and whether the
     * download finished.
     */
    private static final String PREFS = "update_info";
    /**
     * One notification id for every progress update, so each update replaces the last; install
     * cancels it.
     */
    private static final int NOTIFY_ID = 0x7570;

    /** What the update manager asks of the host app. */
    public interface UpdateDepend {
        String getAppName();

        String getAppVersion();

        String getDeviceId();

        /**
         * Called with "update_check_failed" (value 0, the reason in extra) and with
         * "update_download" (1 on success, 0 on failure).
         */
        void reportStatus(String type, int val, JSONObject extra);

        /**
         * checkUpdate uses the result as milliseconds to sleep; refreshUpdateInfo divides it by
         * 1000 for the listener.
         */
        long computeDelay(String indicator, String user, Context context, JSONObject extra);

        /**
         * Called when the dialog is shown, with the offered version code as val.
         */
        void logEvent(Context context, String tag, String label, long val, long extra, JSONObject json);

        /**
         * Opened when the progress notification is tapped; null leaves the notification without a
         * tap action.
         */
        Intent createUpdateIntent(Context context);

        /**
         * May return null, in which case nothing is shown or logged.
         */
        Dialog createUpdateDialog(Context context, boolean forceUpdate);
    }

    /**
     * Told on the main thread when the version information has been fetched again, with the delay
     * in seconds the host asks for before its offer ("version_hint").
     */
    public interface VersionRefreshListener {
        void onVersionRefreshed(int delay);
    }

    /**
     * Set once under init's lock and read without it; volatile makes the new instance visible to
     * other threads.
     */
    private static volatile UpdateManager sInstance;

    /**
     * The application context when there is one, so the long-lived singleton holds no activity.
     */
    private final Context context;
    /**
     * init can replace it at any time. Each method copies it into a local once, so its null check
     * and its calls apply to the same depend.
     */
    private volatile UpdateDepend depend;
    /**
     * Used only to deliver the refresh listener's callback on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile VersionRefreshListener refreshListener;
    /**
     * A weak reference does not keep the dialog alive; dismissUpdateDialog finds it only while it
     * still exists.
     */
    private WeakReference<Dialog> dialogRef;
    /**
     * Set under startDownload's lock and cleared by the download thread when it ends, so a second
     * startDownload during a download returns at once.
     */
    private volatile boolean downloading;

    private UpdateManager(Context context, UpdateDepend depend) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.depend = depend;
    }

    /** Sets the manager up (once; a later call hands it the new depend). */
    public static synchronized void init(Context context, UpdateDepend depend) {
        // Later calls ignore their context and only swap the depend.
        if (sInstance == null) {
            sInstance = new UpdateManager(context, depend);
        } else {
            sInstance.depend = depend;
        }
    }

    /** Null until init has run. */
    public static UpdateManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int currentVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Returning 0 makes any positive server version code count as newer.
            return 0;
        }
    }

    /** Checks for a newer version in the background, after the delay the host asks for. */
    public void checkUpdate() {
        // A thread of its own, because checkVersion does network I/O.
        new Thread("UpdateCheck") {
            @Override
            public void run() {
                UpdateDepend d = depend;
                // With no depend there is no delay. Example: a result of 3000 sleeps three seconds
                // before the check.
                long delay = d != null ? d.computeDelay("check_update", d.getDeviceId(), context, null) : 0;
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait skips the check entirely.
                        return;
                    }
                }
                checkVersion();
            }
        }.start();
    }

    public void setVersionRefreshListener(VersionRefreshListener listener) {
        refreshListener = listener;
    }

    /** Fetches the version information again; the listener hears of it on the main thread. */
    public void refreshUpdateInfo() {
        new Thread("UpdateRefresh") {
            @Override
            public void run() {
                // When the check fails, the listener is not told.
                if (!checkVersion()) {
                    return;
                }
                UpdateDepend d = depend;
                // Milliseconds become whole seconds: 5000 gives 5, and anything under 1000 gives
                // 0.
                final int delay = d != null
                        ? (int) (d.computeDelay("version_hint", d.getDeviceId(), context, null) / 1000) : 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the callback runs, so one set after the post
                        // still hears it.
                        VersionRefreshListener listener = refreshListener;
                        if (listener != null) {
                            listener.onVersionRefreshed(delay);
                        }
                    }
                });
            }
        }.start();
    }

    /** Asks the server for the newest version now (not on the main thread); false when that failed. */
    public boolean checkVersion() {
        UpdateDepend d = depend;
        try {
            StringBuilder url = new StringBuilder(CHECK_VERSION_URL);
            // Every text value is URL-encoded, and a null becomes an empty value; version_code is
            // the installed version, not the stored one.
            url.append("?app_name=").append(enc(d != null ? d.getAppName() : null))
                    .append("&version_code=").append(currentVersionCode())
                    .append("&version_name=").append(enc(d != null ? d.getAppVersion() : null))
                    .append("&device_id=").append(enc(d != null ? d.getDeviceId() : null))
                    .append("&channel=").append(enc(getChannel()));
            String body = NetworkUtils.executeGet(-1, url.toString(), false, true);
            JSONObject json = new JSONObject(body);
            // Any other message counts as a failure and leaves the stored answer untouched.
            if (!"success".equals(json.optString("message"))) {
                return false;
            }
            JSONObject data = json.optJSONObject("data");
            // Until apply runs, the prefs() reads below see the previous answer, which is what
            // they compare against.
            SharedPreferences.Editor editor = prefs().edit();
            if (data == null) {
                // Storing 0 as the version code makes isUpdateAvailable false until a later answer
                // names a version.
                editor.putInt("update_version_code", 0).apply();
                return true;
            }
            int versionCode = data.optInt("update_version_code");
            // Example: stored 610, server 620 clears download_complete, so a finished 610 package
            // is not reported as ready. After apply, apkFile names update_620.apk. With the same
            // code but another url, the partial file of that version is deleted instead.
            if (versionCode != prefs().getInt("update_version_code", 0)) {
                // another version than the one downloaded before
                editor.putBoolean("download_complete", false);
            } else if (!data.optString("download_url").equals(prefs().getString("download_url", null))) {
                // the same version from another url: a partial download is not resumed from it
                new File(apkFile().getPath() + ".tmp").delete();
            }
            // force_update and silent count only when they equal 1.
            editor.putInt("update_version_code", versionCode)
                    .putString("version_name", data.optString("real_version_name"))
                    .putString("whats_new", data.optString("whats_new"))
                    .putString("download_url", data.optString("download_url"))
                    .putBoolean("server_force", data.optInt("force_update") == 1)
                    .putBoolean("silent", data.optInt("silent") == 1)
                    .putInt("apk_size", data.optInt("apk_size"))
                    .apply();
            return true;
        } catch (Exception e) {
            // Network, encoding and JSON failures all land here and are reported with their text
            // as the reason.
            if (d != null) {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("reason", String.valueOf(e));
                } catch (Exception ignored) {
                }
                d.reportStatus("update_check_failed", 0, extra);
            }
            return false;
        }
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        // Form encoding as UTF-8, so a space becomes "+".
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    public boolean isUpdateAvailable() {
        // Example: stored 620, installed 600 and a non-empty url give true; a stored 600 or an
        // empty url gives false.
        return prefs().getInt("update_version_code", 0) > currentVersionCode()
                && !TextUtils.isEmpty(prefs().getString("download_url", null));
    }

    /** Forced by the server's answer or by the app (setForceUpdate). */
    public boolean isForceUpdate() {
        // Either the server's flag or the app's flag forces the update, but only while an update
        // is available.
        return isUpdateAvailable() && (prefs().getBoolean("server_force", false) || prefs().getBoolean("app_force", false));
    }

    public void setForceUpdate(Context context, boolean forceUpdate) {
        // Stored in preferences, so it survives process restarts, and checkVersion never
        // overwrites it.
        prefs().edit().putBoolean("app_force", forceUpdate).apply();
    }

    public boolean isUpdating() {
        return downloading;
    }

    public boolean isDownloadComplete() {
        // All three must hold: a newer version is known, its download finished, and its file still
        // exists.
        return isUpdateAvailable() && prefs().getBoolean("download_complete", false) && apkFile().exists();
    }

    public String getUpdateMessage() {
        return prefs().getString("whats_new", "");
    }

    public String getChannel() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the manifest's channel meta-data entry and turns it into a string, since the
            // value may not be text.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception ignored) {
        }
        // Empty when the entry is absent or the lookup throws, and then sent as an empty channel.
        return "";
    }

    /** Shows the host's update dialog when a newer version is known. */
    public void showUpdateDialog(Context context) {
        UpdateDepend d = depend;
        if (d == null || context == null || !isUpdateAvailable()) {
            return;
        }
        // Any dialog shown earlier is closed first, so only the new one is tracked.
        dismissUpdateDialog(context);
        Dialog dialog = d.createUpdateDialog(context, isForceUpdate());
        if (dialog != null) {
            dialog.show();
            dialogRef = new WeakReference<Dialog>(dialog);
            // Logged only when the host actually supplied a dialog.
            d.logEvent(context, "update_version", "show", prefs().getInt("update_version_code", 0), 0, null);
        }
    }

    public void dismissUpdateDialog(Context context) {
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog had already closed or been collected.
        dialogRef = null;
    }

    private File apkFile() {
        // The external cache folder is used when available, else the internal one. The name comes
        // from the stored version code, for example update_620.apk, with its partial download
        // beside it as update_620.apk.tmp.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "update_" + prefs().getInt("update_version_code", 0) + ".apk");
    }

    /** Deletes the downloaded package (finished or partial). */
    public void clearUpdateCache(Context context) {
        // Every update_*.apk and update_*.apk.tmp in that folder is deleted, including packages of
        // earlier versions.
        File apk = apkFile();
        File dir = apk.getParentFile();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith("update_") && (f.getName().endsWith(".apk") || f.getName().endsWith(".apk.tmp"))) {
                    f.delete();
                }
            }
        }
        // Clearing the flag makes isDownloadComplete false even if a file remains.
        prefs().edit().putBoolean("download_complete", false).apply();
    }

    /** Downloads the newer version in the background; a finished package goes to the installer. */
    public synchronized void startDownload(final Context context) {
        // The lock plus the flag allow only one download at a time.
        if (downloading || !isUpdateAvailable()) {
            return;
        }
        // A package that is already complete goes straight to the installer with no new download.
        if (isDownloadComplete()) {
            install();
            return;
        }
        downloading = true;
        // The url is read here, so a later change of the stored url does not affect this run.
        final String url = prefs().getString("download_url", null);
        new Thread("UpdateDownload") {
            @Override
            public void run() {
                try {
                    boolean ok = download(url);
                    UpdateDepend d = depend;
                    if (d != null) {
                        d.reportStatus("update_download", ok ? 1 : 0, null);
                    }
                    if (ok) {
                        prefs().edit().putBoolean("download_complete", true).apply();
                        install();
                    } else {
                        // -1 turns the notification into a dismissable failure notice.
                        notifyProgress(-1);
                    }
                } finally {
                    // Cleared in finally, so a throw from download, reportStatus or install still
                    // lets the next startDownload run.
                    downloading = false;
                }
            }
        }.start();
    }

    private boolean download(String url) {
        File apk = apkFile();
        // The partial download; it becomes the package only after a complete transfer.
        File tmp = new File(apk.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(NetworkUtils.filterUrl(url)).openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            String ua = NetworkUtils.getUserAgent();
            if (!TextUtils.isEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }
            // Resumes from the partial file's length; with no partial file, the whole package is
            // requested.
            long have = tmp.exists() ? tmp.length() : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            // 200 means the server ignored the Range header and sent the whole file, so counting
            // restarts at 0 and the partial file is overwritten rather than appended to.
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other status fails and keeps the partial file for the next attempt.
                return false;
            }
            // Example: 1000 bytes already present and a content length of 3000 give a total of
            // 4000.
            long total = have + conn.getContentLength();
            InputStream in = conn.getInputStream();
            // Appends only when resuming, so a full response replaces any old partial content.
            FileOutputStream out = new FileOutputStream(tmp, have > 0);
            try {
                byte[] buf = new byte[8192];
                long done = have;
                int n;
                int lastPercent = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Continuing the example: 2000 of 4000 bytes gives 50. A notification is
                    // posted only when the percentage changes, not on every buffer.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(percent);
                    }
                }
            } finally {
                // Closed in finally, so a failed read still releases both streams before the catch
                // below.
                out.close();
                in.close();
            }
            // A failed rename returns false and leaves the .tmp file in place.
            return tmp.renameTo(apk);
        } catch (Exception e) {
            // Any I/O failure returns false and keeps the partial file for resuming.
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyProgress(int percent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        UpdateDepend d = depend;
        Intent open = d != null ? d.createUpdateIntent(context) : null;
        // Ongoing only from 0 to 99, so it cannot be swiped away mid-download; auto-cancel applies
        // only to the failure notice.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(percent >= 0 && percent < 100)
                .setAutoCancel(percent < 0);
        // A negative percent shows no bar, only "-".
        if (percent >= 0) {
            builder.setProgress(100, percent, false).setContentText(percent + "%");
        } else {
            builder.setContentText("-");
        }
        if (open != null) {
            // The intent is started from a notification, outside any activity task.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT makes a pending intent that already exists with request code 0
            // take this intent's extras.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        nm.notify(NOTIFY_ID, builder.build());
    }

    private void install() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is removed before the installer opens.
        if (nm != null) {
            nm.cancel(NOTIFY_ID);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive type sends the file to the system installer, and the read grant lets
        // it open the file.
        intent.setDataAndType(Uri.fromFile(apkFile()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A failure to start the installer is ignored; download_complete stays true, so the
            // next startDownload tries installing again.
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    // --- the names the older update checker (com.ss.android.common.update.SSUpdateChecker) calls

    /** True when a newer version than this one is known. */
    public boolean isUpdateEnabled() {
        return isUpdateAvailable();
    }

    /** The server asks for the package to be fetched without asking the user first. */
    public boolean isSilentUpdate() {
        // Silent counts only while a newer version is available.
        return isUpdateAvailable() && prefs().getBoolean("silent", false);
    }

    /** Starts the update download; path (a download url) replaces the known one when given. */
    public void startUpdate(Context context, String path, String uiType) {
        // Example: a stored url "u1" and a path "u2" replace the url, delete the partial file of
        // "u1" and mark the download unfinished; an empty path or the same url changes nothing.
        if (!TextUtils.isEmpty(path) && !path.equals(prefs().getString("download_url", null))) {
            new File(apkFile().getPath() + ".tmp").delete();
            prefs().edit().putString("download_url", path).putBoolean("download_complete", false).apply();
        }
        // startDownload reads the url from preferences, so it picks up a replacement stored above.
        startDownload(context);
    }

    // --- the names the older in-app updater (com.ss.android.essay.base.update) calls

    public boolean shouldUpdate() {
        return isUpdateAvailable();
    }

    public boolean isForced() {
        return isForceUpdate();
    }

    public boolean isReady() {
        return isDownloadComplete();
    }

    /** A download of length bytes (-1: unknown) has started; notify: whether it shows a notification. */
    public void onDownloadStart(int length, String etag, boolean notify) {
        // Only notify decides what happens: it shows the notification at 0%.
        if (notify) {
            notifyProgress(0);
        }
    }

    /** done of length bytes are in. */
    public void onProgress(int done, int length) {
        if (length > 0) {
            // The product is computed as a long so large sizes do not overflow. Example:
            // 50,000,000 of 100,000,000 bytes gives 50, while 50,000,000 × 100 would overflow an
            // int.
            notifyProgress((int) (done * 100L / length));
        }
    }
}
