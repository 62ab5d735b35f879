/*
 * Receives results from the legacy AdFeedHolder downloader and passes them on to the
 * AdDownloadHelper that created it. Each result first stores the task in the helper's
 * AdClickListener, so a later click acts on it. It then reports status and progress to the
 * helper's callback, when one is set. The helper's package-private fields are read at call time,
 * so the values used are whatever the helper holds when a result arrives.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.newmedia.BaseAppData;

public class DownloadResultAdapter implements AdFeedHolder.DownloadResultListener {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * The helper that owns this adapter; its adClickListener, legacyDownloader, callback and
     * context are read directly.
     */
    final AdDownloadHelper helper;

    DownloadResultAdapter(AdDownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDownloadResult(DownloadTask2 task, String text) {
        if (PatchProxy.isSupport(new Object[]{task, text}, this, patchRedirect, false, 3809, new Class[]{DownloadTask2.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task, text}, this, patchRedirect, false, 3809, new Class[]{DownloadTask2.class, String.class}, Void.TYPE);
            return;
        }
        // The task is stored even when null, so a result with no task clears the click listener's
        // model.
        helper.adClickListener.setDownloadModel(task);
        // Only used with the legacy backend, the only one given this listener, so legacyDownloader
        // is set whenever this runs.
        helper.adClickListener.setDownloadEventCallback(helper.legacyDownloader.getClickInfo());
        // The task's own status and progress are shown only when the inside download manager is
        // allowed, the task exists with an id above -1, and isTaskAvailable is true. Otherwise
        // 1001 is reported with the text, as for a task with id -1.
        if (BaseAppData.inst().getAllowInsideDownloadManager() && task != null && task.id > -1L
                && DownloadManagerWrapper.getInstance(helper.context).isTaskAvailable(task)) {
            if (helper.callback != null) {
                helper.callback.onStatusChanged(task.status, -1, text);
                helper.callback.onProgress(task, task.totalBytes, task.currentBytes);
            }
        } else {
            if (helper.callback != null) {
                helper.callback.onStatusChanged(1001, -1, text);
            }
        }
    }

    @Override
    public void onStatusChanged(String tag, DownloadTask2 task, int progress, long totalBytes, long currentBytes, long extra) {
        if (PatchProxy.isSupport(new Object[]{tag, task, new Integer(progress), new Long(totalBytes), new Long(currentBytes), new Long(extra)}, this, patchRedirect, false, 3810, new Class[]{String.class, DownloadTask2.class, Integer.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, task, new Integer(progress), new Long(totalBytes), new Long(currentBytes), new Long(extra)}, this, patchRedirect, false, 3810, new Class[]{String.class, DownloadTask2.class, Integer.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        helper.adClickListener.setDownloadModel(task);
        if (helper.callback != null) {
            // Unlike onDownloadResult, the status and progress are forwarded with no availability
            // check.
            helper.callback.onStatusChanged(task.status, progress, tag);
            helper.callback.onProgress(task, totalBytes, currentBytes);
        }
    }
}
