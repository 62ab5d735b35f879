/*
 * Downloads one video in the background, with up to three attempts, and then reports the outcome.
 * The report is a toast through ToastRunnable when the context is an Activity, a tracker event,
 * and a monitor status with a JSON payload. The succeeded, error and lastUrl fields are written
 * during the attempts and read afterwards by ToastRunnable and by the report. At its end, run
 * always clears MediaDownloader.downloading so that another video download can start.
 */
package com.ss.android.essay.base.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.image.MediaScanner;
import com.ss.android.linkselector.LinkSelector;
import com.ss.android.sdk.EssayMonitor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoDownloadTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds the url of the last attempt whose downloadFile call returned. If the last attempt
     * threw before that point, it keeps the marker text set at the start of each attempt.
     */
    String lastUrl;
    final Context context;
    final Essay essay;
    /**
     * Holds the last exception caught by any attempt, and stays null when no attempt threw.
     */
    Exception error;
    final String savePath;
    /**
     * Set only when downloadFile returns true; ToastRunnable and the report read it once the loop
     * is over.
     */
    boolean succeeded;
    final VideoInfo videoInfo;

    VideoDownloadTask(Essay essay, VideoInfo videoInfo, String savePath, Context context) {
        this.essay = essay;
        this.videoInfo = videoInfo;
        this.savePath = savePath;
        this.context = context;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4264, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4264, new Class[0], Void.TYPE);
            return;
        }
        String name = System.currentTimeMillis() + ".mp4";
        // Uses the same url order as MediaDownloader.downloadVideoWithDownloader: the essay url,
        // then the video download url, then the second or the first list url.
        String downloadUrl = (this.essay == null || TextUtils.isEmpty(this.essay.mDownloadUrl)) ? !TextUtils.isEmpty(this.videoInfo.mDownLoadUrl) ? this.videoInfo.mDownLoadUrl : (AppData.inst().isVideoCdnFirst() && this.videoInfo.mUrlList.size() >= 2) ? this.videoInfo.mUrlList.get(1) : this.videoInfo.mUrlList.get(0) : this.essay.mDownloadUrl;
        // Up to three attempts; a full disk ends the retries at once.
        for (int i = 0; i < 3; i++) {
            // Reset on each attempt, so an attempt that throws leaves this marker as the url in
            // the report.
            this.lastUrl = "Exception occured.";
            try {
                downloadUrl = NetworkUtils.filterUrl(downloadUrl);
                downloadUrl = EventTracker.getInstance().addCommonParams(downloadUrl, false);
                // A false return counts as a failed attempt. The url is reported and the loop
                // moves on to the next try.
                boolean success = NetworkUtils.downloadFile(0, downloadUrl, this.savePath, null, name, null, null, new ImageCache(), null, null, null);
                this.lastUrl = downloadUrl;
                // The scan is requested after every attempt that returns, whether or not it
                // succeeded.
                MediaScanner.scanFile(this.context, this.savePath + File.separator + name);
                if (success) {
                    this.succeeded = true;
                    break;
                }
                if (!TextUtils.isEmpty(downloadUrl)) {
                    // The failing url is reported to LinkSelector; an empty url is skipped.
                    LinkSelector.getInstance().reportFailure(downloadUrl, null);
                }
            } catch (Exception exception) {
                this.error = exception;
                // ENOSPC means no space is left on the device, so another try cannot succeed.
                // ToastRunnable checks the same text to choose the storage-full toast.
                if (exception.getMessage() != null && exception.getMessage().contains("ENOSPC")) {
                    break;
                }
                if (!TextUtils.isEmpty(downloadUrl)) {
                    LinkSelector.getInstance().reportFailure(downloadUrl, null);
                }
            }
        }
        // The toast has to be posted to the UI thread, and here only an Activity offers that. Any
        // other context skips the toast but still sends the event and monitor report.
        if (this.context instanceof Activity) {
            ((Activity) this.context).runOnUiThread(new ToastRunnable(this));
        }
        long groupId = this.essay != null ? this.essay.mGroupId : 0L;
        if (this.succeeded) {
            EventTracker.getInstance().onEvent(this.context, "video_download", "download", groupId, 0);
        } else {
            EventTracker.getInstance().onEvent(this.context, "video_download", "download_fail", groupId, 0);
        }
        // The url in the payload is lastUrl, so a run whose last attempt threw reports the marker
        // text instead of a url.
        JSONObject json = new JSONObject();
        try {
            json.put("url", this.lastUrl);
            if (this.error != null) {
                json.put("exception", this.error.toString());
                StringBuilder ef = new StringBuilder();
                for (StackTraceElement ste : this.error.getStackTrace()) {
                    ef.append(ste.toString()).append("\n");
                }
                json.put("exception_message", this.error.getMessage());
                json.put("exception_stack", ef.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Status 0 means success and 1 means failure, matching DownloadDependency.
        EssayMonitor.monitorStatusRate("essay_video_download", this.succeeded ? 0 : 1, json);
        // The flag is cleared last, so a new video download cannot start until this run has
        // finished reporting.
        MediaDownloader.downloading = false;
    }
}
