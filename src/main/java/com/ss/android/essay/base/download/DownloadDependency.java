/*
 * Hooks that the shared Downloader calls during a video download started by
 * MediaDownloader.downloadVideoWithDownloader. Outgoing urls get the app's common query
 * parameters. When a download ends, the result is recorded twice: as a tracker event and as a
 * monitor status with a JSON payload. Finishing a download, whether it succeeded or not, also
 * clears MediaDownloader.downloading, which is what lets the next video download start.
 */
package com.ss.android.essay.base.download;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.socialbase.downloader.impls.IDefaultDownloadDepend;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadDependency implements IDefaultDownloadDepend {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * May be null; the group id sent with the events then falls back to 0.
     */
    final Essay essay;

    DownloadDependency(Essay essay) {
        this.essay = essay;
    }

    @Override
    public String addCommonParams(String url, boolean addToken) {
        // When PatchProxy reports a replacement for this method, the call is forwarded there and
        // the body below is skipped; most methods in this package open with the same guard.
        if (PatchProxy.isSupport(new Object[]{url, new Byte(addToken ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4273, new Class[]{String.class, Boolean.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url, new Byte(addToken ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4273, new Class[]{String.class, Boolean.TYPE}, String.class);
        }
        // The url is passed through NetworkUtils.filterUrl first, and then EventTracker appends
        // the common parameters to the filtered url.
        return EventTracker.getInstance().addCommonParams(NetworkUtils.filterUrl(url), false);
    }

    @Override
    public void monitorLogSend(DownloadInfo info, Exception e, int monitorStatus) {
    }

    @Override
    public void onPostDownload(Context context, DownloadInfo info, boolean succeeded, Exception error) {
        if (PatchProxy.isSupport(new Object[]{context, info, new Byte(succeeded ? (byte) 1 : (byte) 0), error}, this, patchRedirect, false, 4274, new Class[]{Context.class, DownloadInfo.class, Boolean.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, info, new Byte(succeeded ? (byte) 1 : (byte) 0), error}, this, patchRedirect, false, 4274, new Class[]{Context.class, DownloadInfo.class, Boolean.TYPE, Exception.class}, Void.TYPE);
            return;
        }
        long groupId = this.essay != null ? this.essay.mGroupId : 0L;
        if (succeeded) {
            EventTracker.getInstance().onEvent(context, "video_download", "download_success", groupId, 0);
        } else {
            EventTracker.getInstance().onEvent(context, "video_download", "download_fail", groupId, 0);
        }
        // The payload always carries the url. The exception fields are added only when an error
        // was passed in, and the stack trace is joined one frame per line.
        JSONObject json = new JSONObject();
        try {
            json.put("url", info.getUrl());
            if (error != null) {
                json.put("exception", error.toString());
                StringBuilder ef = new StringBuilder();
                for (StackTraceElement ste : error.getStackTrace()) {
                    ef.append(ste.toString()).append("\n");
                }
                json.put("exception_message", error.getMessage());
                json.put("exception_stack", ef.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Status 0 marks success and 1 marks failure; VideoDownloadTask reports to the same key.
        EssayMonitor.monitorStatusRate("essay_video_download", succeeded ? 0 : 1, json);
        // Without this reset, every later video request would only show the downloading toast.
        MediaDownloader.downloading = false;
    }
}
