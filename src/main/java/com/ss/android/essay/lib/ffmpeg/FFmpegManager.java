/*
 * Keeps one process-wide manager that decides when to fetch a file built for the device's CPU
 * architecture and downloads it into the app's private lib directory. tryCheckFFmepgVersion
 * throttles runs of CheckVersionTask, whose reply arrives in handleMsg as message 10 carrying the
 * remote version in arg1. That version is saved in AppData, and when it is newer than the local
 * one, or nothing has been downloaded yet, a download starts on Wi-Fi only. DownloadManager
 * reports back through the DownloadListener methods, which record the local version on success and
 * relay progress as local broadcasts.
 */
package com.ss.android.essay.lib.ffmpeg;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.lib.app.AppData;
import com.ss.android.newmedia.downloads.DownloadListener;

import java.io.File;

public class FFmpegManager implements MessageHandler.MessageCallback, DownloadListener<String> {

    /**
     * Key of the int extra on each broadcast: 0 at start, reported progress values, 100 on success
     * and -1 on failure.
     */
    public static final String KEY_DOWNLAOD_PROGRESS = "download_progress";
    private final String TAG = "FFmpegManager";
    private final long RETRY_INTERVAL = 5 * 60 * 1000;
    /**
     * 1 × 24 × 60 × 60 × 1000 = 86400000 ms, one day; RETRY_INTERVAL is 300000 ms, five minutes.
     */
    private final long CHECK_INTERVAL = 1 * 24 * 60 * 60 * 1000;
    private final int mFFmpegBuiltInVersion = 10;
    private static FFmpegManager sInstance;
    private MessageHandler mHandler = new MessageHandler(this);
    private Context mContext;
    private AppData mAppData;
    private DownloadManager mDownloadManager;
    private String mDownloadUrl;
    /**
     * Set only when a version reply arrives, whereas mLastRetryTime is set on each attempt; both
     * start at 0, so the first call goes through.
     */
    private long mLastCheckTime;
    private long mLastRetryTime;
    public static final boolean FFMPEG_INCLUDE = false;

    private FFmpegManager(Context context){
        mAppData = AppData.getInstance();
        // getMMLibDir asks with no context: the running application's then
        mContext = context != null ? context.getApplicationContext() : NetworkUtils.getAppContext();
        mDownloadUrl = buildDownloadUrl();
    }

    /**
     * Only the context from the first call is used, and later ones are ignored; a null first
     * context falls back to NetworkUtils.getAppContext.
     */
    public static FFmpegManager getInstance(Context context) {
        if (FFmpegManager.sInstance == null) {
            synchronized (FFmpegManager.class) {
                if (FFmpegManager.sInstance == null) {
                    FFmpegManager.sInstance = new FFmpegManager(context);
                }
            }
        }

        return FFmpegManager.sInstance;
    }

    public void tryCheckFFmepgVersion() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Logger.d("LibAppData", "network not available");
            return;
        }

        long time = System.currentTimeMillis();
        // A reply within the last day skips the check; otherwise attempts are spaced at least five
        // minutes apart, so a check whose reply never comes is tried again after that gap.
        if (time - mLastCheckTime < CHECK_INTERVAL) {
            return;
        }

        if (time - mLastRetryTime < RETRY_INTERVAL) {
            return;
        }
        mLastRetryTime = time;
        checkFFmpegVersion();
    }

    public void checkFFmpegVersion() {
        Logger.d("LibAppData", "check_ffmepg_version");
        new CheckVersionTask(mHandler).execute();
    }

    public String getFFmpegFilePath() {
        return getFFmpegSaveDir();
    }

    public boolean needToDownloadFFmpeg() {
        // An exception inside hasDownloaded yields false, so an error counts as needing a
        // download.
        return mAppData.getRemoteFFmpegVersion() > mAppData.getLocalFFmpegVersion()
                || !hasDownloaded();
    }

    /**
     * @return the output directory of this downloaded file
     */
    public String getFFmpegSaveDir() {
        // Context.getDir creates the directory when it is missing; the trailing separator lets
        // callers append a file name directly.
        return mContext.getDir("lib", Context.MODE_PRIVATE)
                .getAbsolutePath() + File.separator;
    }

    public static String getMMLibDir() {
        // Passes null, so if this is the first access the singleton is built on the fallback
        // context.
        return getInstance(null).getFFmpegFilePath();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // result of the version check
            case 10:
                mLastCheckTime = System.currentTimeMillis();
                final int version = msg.arg1;
                mAppData.setRemoteFFmpegVersion(version);
                if (!needToDownloadFFmpeg()) {
                    return;
                }
                // Off Wi-Fi the remote version stays recorded, so needToDownloadFFmpeg keeps
                // reporting true for a later attempt.
                if (!NetworkUtils.isWifi(mContext)) {
                    return;
                }
                downloadFFmpeg();
                break;
        }
    }

    private String buildDownloadUrl() {
        StringBuilder sb = new StringBuilder("https://files.example/neihan/service/client_file/v1/");
        String arch = "";
        // Any ABI other than these three leaves arch empty, giving a query that starts
        // "?arch=&file=".
        String abi = Build.CPU_ABI;
        if ("armeabi-v7a".equals(abi)) {
            arch = "armv7";
        } else if ("armeabi".equals(abi)) {
            arch = "arm";
        } else if ("x86".equals(abi)) {
            arch = "x86";
        }
        sb.append("?arch=").append(arch);
        sb.append("&file=").append("nhmm_4_4_x_zip");
        return sb.toString();
    }

    /**
     * Exceptions are printed and swallowed, so the caller sees no failure and no listener callback
     * follows.
     */
    public void downloadFFmpeg() {
        try {
            if(mDownloadManager == null) {
                mDownloadManager = new DownloadManager(getFFmpegSaveDir());
            }

            mDownloadManager.tryDownload(mDownloadUrl, this, true);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDownloading() {
        // Reports false whenever no manager exists, including right after a successful download
        // clears it.
        return mDownloadManager == null ? false : mDownloadManager.isDownloading(mDownloadUrl);
    }

    public boolean hasDownloaded() {
        boolean result = false;
        try {
            if(mDownloadManager == null) {
                mDownloadManager = new DownloadManager(getFFmpegSaveDir());
            }

            result = mDownloadManager.isDownloaded(mDownloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void canDownload() {
        if(mDownloadManager != null) {
            mDownloadManager.cancleDownload(mDownloadUrl);
        }
    }

    @Override
    public void onCanceled(String url) {
        Logger.d("FFmpegManager", "download canceled");
    }

    @Override
    public void startDownload(String url) {
        sendBroadcast(0);
    }

    @Override
    public void progress(String url, int progress) {
        sendBroadcast(progress);
    }

    @Override
    public void finishDownload(String url, boolean success) {
        // Copying the remote version to local makes needToDownloadFFmpeg false while the file is
        // present; clearing the manager makes the next call build a fresh one.
        if(success) {
            sendBroadcast(100);
            mAppData.setLocalFFmpegVersion(mAppData.getRemoteFFmpegVersion());
            mDownloadManager = null;
        } else {
            sendBroadcast(-1);
        }
    }

    private void sendBroadcast(int progress) {
        // LocalBroadcastManager delivers the intent only to receivers registered inside this app
        // process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent("com.ss.android.lib.ffmpeg");
        intent.putExtra(KEY_DOWNLAOD_PROGRESS, progress);
        localBroadcastManager.sendBroadcast(intent);
    }
}
