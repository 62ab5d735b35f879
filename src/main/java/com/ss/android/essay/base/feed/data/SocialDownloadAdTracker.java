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
     * Arguments are not in field order. The second argument becomes context, which is used for the
     * download; the sixth becomes appContent, which is used for every event.
     */
    SocialDownloadAdTracker(JSONObject extra2, Context appContext, String adTag2, String appLabel2, IDownloadListener listener2, Context appContext2, String refer2, String appEventLabel2, long trackId2, long extraValue2, JSONObject logExtra2, int adModelType2, long adModelId2, String adLabel2, String secondaryEventLabel2) {
        this.extrasJson = extra2;
        this.context = appContext;
        this.adTag = adTag2;
        this.appLabel = appLabel2;
        this.listener = listener2;
        this.appContent = appContext2;
        this.refer = refer2;
        this.appEventLabel = appEventLabel2;
        this.trackId = trackId2;
        this.extraValue = extraValue2;
        this.logExtra = logExtra2;
        this.adModelType = adModelType2;
        this.adModelId = adModelId2;
        this.adLabel = adLabel2;
        this.secondaryEventLabel = secondaryEventLabel2;
    }

    @Override
    public void onConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4207, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4207, new Class[0], Void.TYPE);
            return;
        }
        // A null extras object is sent as an empty string.
        String extraStr = this.extrasJson != null ? this.extrasJson.toString() : "";
        AppDownloadUtils.startAppDownloadTaskWithPermission(true, null, new AppDownloadRequest(this.context, this.adTag).setName(this.appLabel).setExtra(extraStr).setListener(this.listener));
        // Same event sequence as the confirm path of the other new-download tracker: app event,
        // then the cache-enriched ad event, then the optional secondary copy.
        EventTracker.getInstance().onEvent(this.appContent, this.refer, this.appEventLabel, this.trackId, this.extraValue, this.logExtra);
        JSONObject adExtra = AdEventCache.getInstance().attachAdExtra(this.adModelType, this.adModelId, this.refer, this.adLabel, this.logExtra, false);
        EventTracker.getInstance().onEvent(this.appContent, this.refer, this.adLabel, this.trackId, this.extraValue, adExtra);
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
        // Deny and dialog cancel record the same download_cancel events.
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
