package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.essay.base.R;

/**
 * The download of an app ad on the older download manager (used while the app downloader is off):
 * it finds the ad's download by its address, tells its result, and while the download runs tells
 * each status change once a second.
 */
public class AdFeedHolder {

    /** The click that started an ad's download; the download manager keeps it with the task. */
    public interface AdClickInfo {
    }

    /** Told about an ad app's download: its result text and each status change. */
    public interface DownloadResultListener {
        void onDownloadResult(DownloadTask2 task, String text);

        void onStatusChanged(String tag, DownloadTask2 task, int progress, long totalBytes, long currentBytes, long extra);
    }

    private static final long POLL_MILLIS = 1000;

    private final Context context;
    private final DownloadResultListener listener;
    /** The click record the ad's download is kept with. */
    private final AdClickInfo clickInfo = new AdClickInfo() {
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String packageName;
    private String buttonText;
    private String url;
    private long adId;
    private String logExtra;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            report(false);
        }
    };

    public AdFeedHolder(Context context, DownloadResultListener listener, int position) {
        this.context = context;
        this.listener = listener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /** The click record of this ad's download. */
    public AdClickInfo getClickInfo() {
        return clickInfo;
    }

    /** Looks up the ad's download and tells its state; a running one is followed until it stops. */
    public void startDownload(String logExtra, long adId, String url) {
        this.logExtra = logExtra;
        this.adId = adId;
        this.url = url;
        report(true);
    }

    /** Stops following the download of the ad bound before. */
    public void reset() {
        handler.removeCallbacks(poll);
        url = null;
        adId = 0;
        logExtra = null;
    }

    private void report(boolean first) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }
        DownloadTask2 task = DownloadManagerWrapper.getInstance(context).queryDownloadInfo(url);
        if (first) {
            listener.onDownloadResult(task, buttonText);
        } else if (task != null) {
            int progress = task.totalBytes > 0 ? (int) (task.currentBytes * 100 / task.totalBytes) : 0;
            String tag = task.status == DownloadManagerWrapper.STATUS_RUNNING
                    ? context.getString(R.string.downloading_downloading) : buttonText;
            listener.onStatusChanged(tag, task, progress, task.totalBytes, task.currentBytes, adId);
        }
        if (task != null && (task.status == DownloadManagerWrapper.STATUS_RUNNING
                || task.status == DownloadManagerWrapper.STATUS_PENDING)) {
            handler.postDelayed(poll, POLL_MILLIS);
        }
    }
}
