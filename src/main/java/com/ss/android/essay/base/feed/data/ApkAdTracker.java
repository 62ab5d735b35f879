/*
 * Confirmation callback for an ad download that already has a DownloadManagerWrapper task.
 * Confirming pushes the task's status through updateStatus, binds the ad click info to the task id
 * when there is one, and logs one event whose label depends on the task and model type. Deny and
 * dialog cancel do nothing.
 */
package com.ss.android.essay.base.feed.data;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdFeedHolder;
import com.ss.android.essay.module.ad.AdEventCache;
import com.ss.android.newmedia.appbase.dialog.DownloadConfirmCallback;

import org.json.JSONObject;

public final class ApkAdTracker implements DownloadConfirmCallback {
    public static ChangeQuickRedirect patchRedirect;
    final AdFeedHolder.AdClickInfo appClickInfo;
    final int appModelType;
    final long appTrackExtra;
    final long appTrackId;
    final Context context;
    final long currentSubModelId;
    final JSONObject extra;
    final Context gContext;
    final JSONObject logExtra;
    final String refer;
    final DownloadManagerWrapper.DownloadTask2 task;

    ApkAdTracker(Context context, DownloadManagerWrapper.DownloadTask2 task, AdFeedHolder.AdClickInfo appClickInfo, JSONObject extra, Context gContext, int appModelType, long currentSubModelId, String refer, JSONObject logExtra, long appTrackId, long appTrackExtra) {
        this.context = context;
        this.task = task;
        this.appClickInfo = appClickInfo;
        this.extra = extra;
        this.gContext = gContext;
        this.appModelType = appModelType;
        this.currentSubModelId = currentSubModelId;
        this.refer = refer;
        this.logExtra = logExtra;
        this.appTrackId = appTrackId;
        this.appTrackExtra = appTrackExtra;
    }

    @Override
    public void onConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4221, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4221, new Class[0], Void.TYPE);
            return;
        }
        DownloadManagerWrapper.updateStatus(this.context, this.task.status, this.task.id);
        // Ad info is bound only for ids of zero or more; a negative id skips it but the event
        // below is still logged.
        if (this.task.id >= 0) {
            DownloadManagerWrapper.getInstance(this.context).bindAdInfo(Long.valueOf(this.task.id), this.appClickInfo, this.extra);
        }
        // The label is derived from the task's state, so one confirm can log different actions;
        // attachAdExtra adds the ad fields for that label.
        String tag = EssayAppUtils.getDownloadActionTag(this.gContext, this.task, this.appModelType);
        JSONObject adJson = AdEventCache.getInstance().attachAdExtra(this.appModelType, this.currentSubModelId, this.refer, tag, this.logExtra, false);
        EventTracker.getInstance().onEvent(this.gContext, this.refer, tag, this.appTrackId, this.appTrackExtra, adJson);
    }

    /**
     * Denying leaves the task and the logs untouched.
     */
    @Override
    public void onDeny() {
    }

    @Override
    public void onDialogCancel() {
    }
}
