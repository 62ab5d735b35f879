/*
 * Queues downloaded ad APKs for installation, installing right away unless a pause flag is set,
 * and offers an install prompt when the user quits. addPendingInstall either posts an install
 * message or queues the id and schedules a delayed check. checkPendingInstalls drains that queue
 * on a background thread, and handleMsg runs each install on the main looper. pendingInstallIds
 * holds ids still waiting and finishedInstallIds holds ids already sent to install;
 * maybeShowExitDialog draws from both. Clearing the pause bits through removePauseFlag triggers a
 * check of the waiting ids.
 */
package com.ss.android.essay.module.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.download.ApkInstaller;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.download.util.ApkUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.appdownloader.AppDownloadStatus;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules installation of downloaded ad apps and reminds the user to install them before quitting.
 */
public class AdInstallManager implements WeakHandler.HandlerCallback {
    /**
     * Lazily created singleton; getInstance builds it under a class lock the first time.
     */
    private static AdInstallManager instance;
    private static final int MSG_CHECK_PENDING = 100;
    private static final int MSG_INSTALL = 101;

    /**
     * Consulted by each PatchProxy.isSupport check; when a call is supported, accessDispatch
     * handles it and the method body below is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private WeakHandler handler;
    /**
     * Ids waiting for the pause to end or for the delayed check; concurrent queues because the
     * checking thread polls while other callers add and remove.
     */
    private Queue<Long> pendingInstallIds = new ConcurrentLinkedQueue<Long>();
    /**
     * Ids whose install message has already been sent, kept so the exit dialog can still prompt
     * for them when nothing is pending.
     */
    private Queue<Long> finishedInstallIds = new ConcurrentLinkedQueue<Long>();
    private Context appContext;
    /**
     * Set while a checking thread runs, so a second checkPendingInstalls call returns instead of
     * starting another thread.
     */
    private AtomicBoolean checkingPending = new AtomicBoolean(false);
    /**
     * Bitmask of pause reasons; any non-zero value means new ids wait in pendingInstallIds instead
     * of installing at once.
     */
    private int pauseFlags;
    /**
     * Set after the exit dialog is shown; from then on maybeShowExitDialog returns false without
     * prompting.
     */
    private boolean exitDialogShown = false;
    private InstallInterceptor interceptor;


    private AdInstallManager(Context context) {
        // Keeps the application context, since the singleton outlives any activity passed in.
        appContext = context.getApplicationContext();
        // Bound to the main looper, so handleMsg and every install run on the main thread even
        // when messages are sent from the checking thread.
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public static AdInstallManager getInstance(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 11368, new Class[]{Context.class}, AdInstallManager.class)) {
            return (AdInstallManager) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 11368, new Class[]{Context.class}, AdInstallManager.class);
        } else {
            // Only the first caller's context is used; later calls return the existing instance
            // and ignore their argument.
            if (instance == null) {
                synchronized (AdInstallManager.class) {
                    if (instance == null) {
                        instance = new AdInstallManager(context);
                    }
                }
            }
            return instance;
        }
    }

    public void setInterceptor(InstallInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Installs at once when installNow is true or nothing is paused, recording the id as finished;
     * otherwise the id waits and a delayed check is scheduled.
     */
    public void addPendingInstall(long downloadId, boolean installNow) {
        if (PatchProxy.isSupport(new Object[]{new Long(downloadId), new Byte(installNow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11369, new Class[]{long.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(downloadId), new Byte(installNow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11369, new Class[]{long.class, boolean.class}, void.class);
            return;
        }
        if (installNow || !isPaused()) {
            sendInstallMessage(downloadId);
            finishedInstallIds.offer(downloadId);
            return;
        }
        pendingInstallIds.offer(downloadId);
        // The delayed check retries the waiting ids even if the pause is never lifted through
        // removePauseFlag.
        scheduleCheck();
    }

    /**
     * Posts an install message for the download to the handler.
     */
    private void sendInstallMessage(long downloadId) {
        if (PatchProxy.isSupport(new Object[]{new Long(downloadId)}, this, patchRedirect, false, 11370, new Class[]{long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(downloadId)}, this, patchRedirect, false, 11370, new Class[]{long.class}, Void.TYPE);
        } else {
            Message message = Message.obtain(handler, MSG_INSTALL);
            message.obj = Long.valueOf(downloadId);
            handler.sendMessage(message);
        }
    }

    private void scheduleCheck() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11371, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11371, new Class[0], Void.TYPE);
        } else {
            final long delayMillis = BaseAppData.inst().getAdInstallDelay();
            // Removing the earlier check first debounces repeated calls: with a 3000 ms delay,
            // adds at 0 ms and 1000 ms yield one check at 4000 ms.
            handler.removeMessages(MSG_CHECK_PENDING);
            handler.sendEmptyMessageDelayed(MSG_CHECK_PENDING, delayMillis);
        }
    }

    public void removePendingInstall(long downloadId) {
        if (PatchProxy.isSupport(new Object[]{new Long(downloadId)}, this, patchRedirect, false, 11372, new Class[]{long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(downloadId)}, this, patchRedirect, false, 11372, new Class[]{long.class}, Void.TYPE);
            return;
        }
        // Dropping the id from both queues keeps both the background check and the exit dialog
        // from picking it up.
        pendingInstallIds.remove(downloadId);
        finishedInstallIds.remove(downloadId);
    }

    public boolean isPaused() {
        return pauseFlags != 0;
    }

    /**
     * @param flags Pause flags.
     */
    public void addPauseFlag(int flags) {
        pauseFlags |= flags;
    }

    /**
     * @param flags Pause flags.
     */
    public void removePauseFlag(int flags) {
        if (PatchProxy.isSupport(new Object[]{new Integer(flags)}, this, patchRedirect, false, 11373, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(flags)}, this, patchRedirect, false, 11373, new Class[]{int.class}, Void.TYPE);
            return;
        }
        // These flags clear every pause flag at once.
        if (flags == 64
                || flags == 32
                || flags == 128) {
            pauseFlags = 0;
        }
        // Clears only bits that are set: with pauseFlags 6, removing 2 leaves 4 and stays paused;
        // removing 4 then reaches 0 and triggers a check.
        if ((pauseFlags & flags) != 0) {
            pauseFlags ^= flags;
        }
        // A flag value of 1 never triggers the check itself, leaving the waiting ids to the
        // delayed MSG_CHECK_PENDING.
        if (flags != 1 && !isPaused()) {
            checkPendingInstalls();
        }
    }

    /**
     * Check pending installs, remove and perform all already downloaded download-ids.
     */
    public void checkPendingInstalls() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11374, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11374, new Class[0], Void.TYPE);
            return;
        }
        if (pendingInstallIds.isEmpty()) {
            return;
        }

        // Only one checking thread runs at a time; the flag is reset when its loop ends.
        if (!checkingPending.compareAndSet(false, true)) {
            return;
        }

        new Thread(new Runnable() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11380, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11380, new Class[0], Void.TYPE);
                    return;
                }
                checkingPending.set(true);
                Long polledId;
                // Each id is polled once; ids that fail a check are dropped, not requeued, so they
                // are neither installed nor tracked as finished.
                while ((polledId = pendingInstallIds.poll()) != null) {
                    long downloadId = polledId;
                    // Which downloader holds the id decides how its file is found; the choice must
                    // match the one handleMsg uses to install.
                    if (BaseAppData.inst().isAppDownloaderEnable()) {
                        //新下载器
                        DownloadInfo downloadInfo = Downloader.getInstance(appContext)
                                .getDownloadInfo((int) downloadId);
                        // Skips ids with no download record, no target file, or an APK that is
                        // already installed.
                        if (downloadInfo == null || StringUtils.isEmpty(downloadInfo.getTargetFilePath())
                                || AppDownloadStatus.isApkInstalled(appContext, downloadInfo.getSavePath(), downloadInfo.getName())) {
                            continue;
                        }
                    } else {
                        //老下载器
                        Cursor cursor = null;
                        try {
                            DownloadManagerWrapper.Query query = new DownloadManagerWrapper.Query().setFilterById(new long[]{downloadId});
                            cursor = DownloadManagerWrapper.getInstance(appContext).query(query);
                            // A continue inside the try still runs the finally block, so the
                            // cursor is closed on every path.
                            if (!cursor.moveToFirst()) {
                                continue;
                            }
                            String localFilename = cursor.getString(cursor.getColumnIndexOrThrow(
                                    "local_filename"));
                            if (StringUtils.isEmpty(localFilename)
                                    || ApkUtils.isApkInstalled(appContext, localFilename)) {
                                continue;
                            }
                        } catch (Exception e) {
                            // Any query failure drops the id silently.
                            continue;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    // Install happens through the handler, so it runs on the main thread rather
                    // than on this worker.
                    sendInstallMessage(downloadId);
                    // When ids remain in the queue, a delayed check is also scheduled alongside
                    // this loop's continued polling.
                    if (!pendingInstallIds.isEmpty()) {
                        scheduleCheck();
                    }
                    finishedInstallIds.offer(downloadId);
                }
                // Resetting allows the next checkPendingInstalls call to start a new thread.
                checkingPending.set(false);
            }
        }).start();
    }

    /**
     * Returns true only when the quit prompt was shown; each false path leaves the activity
     * untouched, and the prompt appears at most once per instance.
     */
    public boolean maybeShowExitDialog(final Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 11375, new Class[]{Activity.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, patchRedirect, false, 11375, new Class[]{Activity.class}, Boolean.TYPE)).booleanValue();
        } else if ((pendingInstallIds.isEmpty() && finishedInstallIds.isEmpty())
                || exitDialogShown) {
            return false;
        }

        //获取应该安装的下载id
        final long downloadId = pollPendingId();
        final Cursor cursor;
        final String localFilename;
        JSONObject extraObj;

        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            //老下载器
            if (downloadId < 0) {
                return false;
            }
            cursor = DownloadManagerWrapper.getInstance(activity.getApplicationContext())
                    .query(new DownloadManagerWrapper.Query().setFilterById(new long[]{downloadId}));
            try {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                localFilename = cursor.getString(cursor.getColumnIndexOrThrow("local_filename"));
            } finally {
                // The finally block closes the cursor even on the early return above.
                cursor.close();
            }
            extraObj = DownloadManagerWrapper.getInstance(appContext).getExtraJson(downloadId);
        } else {
            //新下载器
            if (downloadId == 0) {
                return false;
            }
            DownloadInfo downloadInfo = Downloader.getInstance(appContext)
                    .getDownloadInfo((int) downloadId);
            if (downloadInfo == null) {
                return false;
            }
            localFilename = downloadInfo.getTargetFilePath();
            String extra = downloadInfo.getExtra();
            if (!StringUtils.isEmpty(extra)) {
                try {
                    extraObj = new JSONObject(extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                    extraObj = null;
                }
            } else {
                extraObj = null;
            }
        }


        // No file or an already installed APK means there is nothing to prompt for.
        if (StringUtils.isEmpty(localFilename)) {
            return false;
        } else if (ApkUtils.isApkInstalled(activity.getApplicationContext(), localFilename)) {
            return false;
        }

        if (extraObj == null) {
            return false;
        }
        // Missing ad_id becomes -1 and is rejected by the adId check below.
        final long adId = extraObj.optLong("ad_id", -1);
        final JSONObject logExtra = new JSONObject();
        try {
            String value = extraObj.optString("log_extra");
            if (!StringUtils.isEmpty(value)) {
                logExtra.put("log_extra", value);
            }
            // Every event sent from the dialog carries is_ad_event, plus log_extra when the
            // download's extra JSON has it.
            logExtra.put("is_ad_event", "1");
        } catch (Exception e) {
            // ignore.
        }
        String label;
        String hint;
        try {
            // getApkLabel returns an empty label for an unreadable archive; any exception while
            // building the hint returns false.
            label = getApkLabel(appContext, localFilename);
            hint = appContext.getString(R.string.ad_install_hint_before_quit, label);
            if (adId <= 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        final Resources resources = appContext.getResources();
        final AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(activity);
        builder.setTitle(R.string.quit_ensure);
        builder.setMessage(hint);
        builder.setPositiveButton(resources.getString(R.string.install_now), new DialogInterface.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 11344, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 11344, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Installing does not finish the activity, so the user stays in the app after
                // choosing install.
                sendInstallMessage(downloadId);
                MobClickCombiner.onEvent(appContext, "exit_warn",
                        "click_install", adId, 0, logExtra);
            }
        });
        builder.setNegativeButton(resources.getString(R.string.quit), new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 11367, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 11367, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                MobClickCombiner.onEvent(appContext, "exit_warn", "click_exit", adId, 0, logExtra);
                // Quitting cancels the pending check and drops the waiting ids before finishing
                // the activity; finished ids are kept.
                handler.removeMessages(MSG_CHECK_PENDING);
                pendingInstallIds.clear();
                activity.finish();
            }
        });
        builder.create().show();
        // Marked after show(), so this method will not prompt again for this instance.
        exitDialogShown = true;
        MobClickCombiner.onEvent(appContext, "exit_warn", "show", adId, 0, logExtra);
        return true;
    }

    /**
     * Poll latest downloadId which should be installed.
     */
    private long pollPendingId() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11376, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11376, new Class[0], Long.TYPE)).longValue();
        }
        // Drains every pending id and keeps the last: pending [5, 8, 9] returns 9 and discards 5
        // and 8; if none are pending and finished is [3, 4], returns 3.
        long id = -1;
        while (!pendingInstallIds.isEmpty()) {
            id = pendingInstallIds.poll();
        }
        if (id == -1 && !finishedInstallIds.isEmpty()) {
            id = finishedInstallIds.poll();
        }
        return id;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 11377, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 11377, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Delayed checks come from scheduleCheck; install messages carry the download id as a Long
        // in obj.
        if (msg.what == MSG_CHECK_PENDING) {
            checkPendingInstalls();
        } else if (msg.what == MSG_INSTALL && msg.obj instanceof Long) {
            long downloadId = (Long) msg.obj;
            // A non-null interceptor can veto the install; a vetoed id is neither tracked nor
            // installed.
            if (interceptor == null || !interceptor.shouldIntercept(appContext, downloadId)) {
                // The download is tracked before the installer starts.
                AdInstallTracker.getInstance().trackDownload(downloadId);
                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                    //老下载器
                    ApkInstaller.install(appContext, downloadId);
                } else {
                    //新下载器
                    AppDownloaderHolder.getInstance();
                    // The new downloader identifies downloads by int, so the long id is narrowed
                    // here as in checkPendingInstalls.
                    AppDownloaderHolder.install(appContext, (int) downloadId);
                }
            }
        }
    }


    /**
     * Reads the display label straight from an APK file that is not installed; returns an empty
     * string if the file cannot be parsed.
     */
    public static String getApkLabel(final Context context, final String filePath) {
        if (PatchProxy.isSupport(new Object[]{context, filePath}, null, patchRedirect, true, 11378, new Class[]{Context.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, filePath}, null, patchRedirect, true, 11378, new Class[]{Context.class, String.class}, String.class);
        }
        final PackageManager pm = context.getPackageManager();
        final PackageInfo pkgInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            // Point the archive's application info at the file so its label can be loaded.
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            appInfo.sourceDir = filePath;
            appInfo.publicSourceDir = filePath;
            return appInfo.loadLabel(pm).toString();
        }
        return "";
    }
}
