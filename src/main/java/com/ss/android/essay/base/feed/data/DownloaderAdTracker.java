/*
 * Confirmation callback for an ad download tracked by the socialbase Downloader. Confirming hands
 * the task's id and status to AppDownloaderHolder, registers the listener for main-thread
 * callbacks on that id, and logs one event labelled from the task's state and model type. Deny and
 * dialog cancel do nothing.
 */
package com.ss.android.essay.base.feed.data;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.module.ad.AdEventCache;
import com.ss.android.newmedia.appbase.dialog.DownloadConfirmCallback;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public final class DownloaderAdTracker implements DownloadConfirmCallback {
    public static ChangeQuickRedirect patchRedirect;
    final Context appContext;
    final int appModelType;
    final long currentSubModelId;
    final Context gContext;
    final JSONObject logExtra;
    final String refer;
    final DownloadInfo task;
    final IDownloadListener valListener;
    final long valTrackId;
    final long valTrackLabel;

    /**
     * The first context is stored as gContext and drives the download calls; appContext drives the
     * label lookup and the event.
     */
    DownloaderAdTracker(Context context, DownloadInfo task, IDownloadListener listener, Context appContext, int appModelType, long currentSubModelId, String refer, JSONObject logExtra, long valTrackId, long valTrackLabel) {
        this.gContext = context;
        this.task = task;
        this.valListener = listener;
        this.appContext = appContext;
        this.appModelType = appModelType;
        this.currentSubModelId = currentSubModelId;
        this.refer = refer;
        this.logExtra = logExtra;
        this.valTrackId = valTrackId;
        this.valTrackLabel = valTrackLabel;
    }

    @Override
    public void onConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4210, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4210, new Class[0], Void.TYPE);
            return;
        }
        AppDownloaderHolder.getInstance().handleDownloadStatus(this.gContext, this.task.getId(), this.task.getStatus());
        // Binds valListener to this task id so its download callbacks arrive on the main thread.
        Downloader.getInstance(this.gContext).setMainThreadListener(this.task.getId(), this.valListener);
        String tag = EssayAppUtils.getDownloadInfoActionTag(this.appContext, this.task, this.appModelType);
        JSONObject adJson = AdEventCache.getInstance().attachAdExtra(this.appModelType, this.currentSubModelId, this.refer, tag, this.logExtra, false);
        // The id and extra value come from the constructor unchanged; the JSON sent is the ad
        // extra from attachAdExtra, not logExtra itself.
        EventTracker.getInstance().onEvent(this.appContext, this.refer, tag, this.valTrackId, this.valTrackLabel, adJson);
    }

    @Override
    public void onDeny() {
    }

    @Override
    public void onDialogCancel() {
    }
}
