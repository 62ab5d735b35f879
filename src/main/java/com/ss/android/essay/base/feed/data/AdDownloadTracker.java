/*
 * Confirmation callback for the download dialog of an ad app. Confirming starts the download,
 * binds the ad click info and extra JSON to the new download id, and logs the click events; deny
 * and dialog cancel both log "download_cancel". Events go to refer and, when secondaryEventLabel
 * is non-empty, to that label too.
 */
package com.ss.android.essay.base.feed.data;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdFeedHolder;
import com.ss.android.essay.module.ad.AdEventCache;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.appbase.dialog.DownloadConfirmCallback;

import org.json.JSONObject;

public final class AdDownloadTracker implements DownloadConfirmCallback {
    public static ChangeQuickRedirect patchRedirect;
    final String adLabel;
    final long adModelId;
    final int adModelType;
    final String adTag;
    final AdFeedHolder.AdClickInfo appClickInfo;
    final Context appContent;
    final String appEventLabel;
    final String appLabel;
    final Context context;
    final JSONObject extra;
    final long extraValue;
    final JSONObject logExtra;
    final String refer;
    final String secondaryEventLabel;
    final long trackId;

    /**
     * Argument order differs from field order: tag becomes adTag and appContext becomes
     * appContent, so callers must pass values in exactly this order.
     */
    AdDownloadTracker(String tag, String appLabel, Context context, Context appContext, AdFeedHolder.AdClickInfo appClickInfo, JSONObject extra, String refer, String appEventLabel, long trackId, long extraValue, JSONObject logExtra, int adModelType, long adModelId, String adLabel, String secondaryEventLabel) {
        this.adTag = tag;
        this.appLabel = appLabel;
        this.context = context;
        this.appContent = appContext;
        this.appClickInfo = appClickInfo;
        this.extra = extra;
        this.refer = refer;
        this.appEventLabel = appEventLabel;
        this.trackId = trackId;
        this.extraValue = extraValue;
        this.logExtra = logExtra;
        this.adModelType = adModelType;
        this.adModelId = adModelId;
        this.adLabel = adLabel;
        this.secondaryEventLabel = secondaryEventLabel;
    }

    @Override
    public void onConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4204, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4204, new Class[0], Void.TYPE);
            return;
        }
        // The returned id keys the ad info in DownloadManagerWrapper, so binding has to follow the
        // start.
        long downloadId = AppDownloadUtils.startDownload(this.adTag, this.appLabel, this.context, true);
        DownloadManagerWrapper.getInstance(this.appContent).bindAdInfo(Long.valueOf(downloadId), this.appClickInfo, this.extra);
        // Three events at most: appEventLabel with the raw logExtra, adLabel with the JSON from
        // AdEventCache.attachAdExtra, and appEventLabel again under secondaryEventLabel.
        EventTracker.getInstance().onEvent(this.context, this.refer, this.appEventLabel, this.trackId, this.extraValue, this.logExtra);
        JSONObject adJson = AdEventCache.getInstance().attachAdExtra(this.adModelType, this.adModelId, this.refer, this.adLabel, this.logExtra, false);
        EventTracker.getInstance().onEvent(this.context, this.refer, this.adLabel, this.trackId, this.extraValue, adJson);
        // A null or empty secondary label skips the extra event.
        if (!StringUtils.isEmpty(this.secondaryEventLabel)) {
            EventTracker.getInstance().onEvent(this.context, this.secondaryEventLabel, this.appEventLabel, this.trackId, this.extraValue, this.logExtra);
        }
    }

    @Override
    public void onDeny() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4205, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4205, new Class[0], Void.TYPE);
            return;
        }
        // Deny and dialog cancel send the same "download_cancel" events, so the logs don't tell
        // them apart.
        EventTracker.getInstance().onEvent(this.context, this.refer, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        if (!StringUtils.isEmpty(this.secondaryEventLabel)) {
            EventTracker.getInstance().onEvent(this.context, this.secondaryEventLabel, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        }
    }

    @Override
    public void onDialogCancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4206, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4206, new Class[0], Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(this.context, this.refer, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        if (!StringUtils.isEmpty(this.secondaryEventLabel)) {
            EventTracker.getInstance().onEvent(this.context, this.secondaryEventLabel, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        }
    }
}
