/*
 * Confirmation callback for an ad app download started through the socialbase app downloader.
 * Confirming builds an AppDownloadRequest with the ad tag, app name, extra JSON text and listener,
 * starts it through AppDownloadUtils, and logs the click events; deny and dialog cancel both log
 * "download_cancel". Events go to refer and, when secondaryEventLabel is non-empty, to that label
 * too.
 */
package com.ss.android.essay.base.feed.data;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.module.ad.AdEventCache;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.appbase.dialog.DownloadConfirmCallback;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;

import org.json.JSONObject;

public final class SocialDownloadAdTracker implements DownloadConfirmCallback {
    public static ChangeQuickRedirect patchRedirect;
    final String adLabel;
    final long adModelId;
    final int adModelType;
    final String adTag;
    final Context appContent;
    final String appEventLabel;
    final String appLabel;
    final Context context;
    final JSONObject extrasJson;
    final long extraValue;
    final IDownloadListener listener;
    final JSONObject logExtra;
    final String refer;
    final String secondaryEventLabel;
    final long trackId;

    /**
     * The first context is kept as context and used for the request; appContext2 is kept as
     * appContent and used for every event.
     */
    SocialDownloadAdTracker(JSONObject extra, Context appContext, String adTag, String appLabel, IDownloadListener listener, Context appContext2, String refer, String appEventLabel, long trackId, long extraValue, JSONObject logExtra, int adModelType, long adModelId, String adLabel, String secondaryEventLabel) {
        this.extrasJson = extra;
        this.context = appContext;
        this.adTag = adTag;
        this.appLabel = appLabel;
        this.listener = listener;
        this.appContent = appContext2;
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
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4207, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4207, new Class[0], Void.TYPE);
            return;
        }
        // A null extra becomes an empty string, so setExtra always gets a string.
        String extraStr = this.extrasJson != null ? this.extrasJson.toString() : "";
        AppDownloadUtils.startAppDownloadTaskWithPermission(true, null, new AppDownloadRequest(this.context, this.adTag).setName(this.appLabel).setExtra(extraStr).setListener(this.listener));
        // At most three events: appEventLabel with the raw logExtra, adLabel with the JSON from
        // attachAdExtra, and appEventLabel again under secondaryEventLabel.
        EventTracker.getInstance().onEvent(this.appContent, this.refer, this.appEventLabel, this.trackId, this.extraValue, this.logExtra);
        JSONObject adExtra = AdEventCache.getInstance().attachAdExtra(this.adModelType, this.adModelId, this.refer, this.adLabel, this.logExtra, false);
        EventTracker.getInstance().onEvent(this.appContent, this.refer, this.adLabel, this.trackId, this.extraValue, adExtra);
        // A null or empty secondary label skips the extra event.
        if (!StringUtils.isEmpty(this.secondaryEventLabel)) {
            EventTracker.getInstance().onEvent(this.appContent, this.secondaryEventLabel, this.appEventLabel, this.trackId, this.extraValue, this.logExtra);
        }
    }

    @Override
    public void onDeny() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4208, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4208, new Class[0], Void.TYPE);
            return;
        }
        // Deny and dialog cancel log identical events, so only the callback that fired differs.
        EventTracker.getInstance().onEvent(this.appContent, this.refer, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        if (!StringUtils.isEmpty(this.secondaryEventLabel)) {
            EventTracker.getInstance().onEvent(this.appContent, this.secondaryEventLabel, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        }
    }

    @Override
    public void onDialogCancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4209, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4209, new Class[0], Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(this.appContent, this.refer, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        if (!StringUtils.isEmpty(this.secondaryEventLabel)) {
            EventTracker.getInstance().onEvent(this.appContent, this.secondaryEventLabel, "download_cancel", this.trackId, this.extraValue, this.logExtra);
        }
    }
}
