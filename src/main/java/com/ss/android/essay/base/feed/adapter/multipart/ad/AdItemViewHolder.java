/*
 * Base view holder for an ad feed item. It creates an AdDownloadHelper and registers itself as
 * that helper's DownloadCallback, leaving the callback methods to subclasses that draw the state.
 * bindViews connects ad_btn and the root view to the shared AdClickListener. It must run before
 * bindAd or onUnbind, since both use the helper it creates. bindViews runs from the constructor
 * unless isDeferredBind returns true, in which case the subclass calls it. Two formatters turn
 * byte counts from either download backend into progress text.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AdItemViewHolder extends AdBaseHolder implements AdDownloadHelper.DownloadCallback {
    public static ChangeQuickRedirect patchRedirect;
    protected Context context;
    protected int displayMode = 1;
    protected View rootView;
    protected TextView actionButton;

    protected EssayAd ad;
    protected AdDownloadHelper downloadHelper;
    protected AdClickListener clickListener;

    /**
     * Passed on to AdDownloadHelper, which hands it to whichever download backend it creates.
     */
    private int position;

    public AdItemViewHolder(Context context, View rootView, AdClickListener clickListener, int position) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        this.clickListener = clickListener;
        this.position = position;
        // isDeferredBind is called from this constructor before subclass fields are initialized,
        // so an override must not depend on them.
        if (!isDeferredBind()) {
            bindViews();
        }
    }

    public void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3724, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3724, new Class[0], Void.TYPE);
            return;
        }
        // The layout must contain ad_btn as a TextView, or this cast fails.
        actionButton = (TextView) rootView.findViewById(R.id.ad_btn);
        downloadHelper = new AdDownloadHelper(context, clickListener, position);
        downloadHelper.setCallback(this);

        // The button and the root share one listener, which tells them apart by view id. A root
        // click is logged as ad_content.
        actionButton.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
    }

    public void bindAd(EssayAd essayAd) {
        if (PatchProxy.isSupport(new Object[]{essayAd}, this, patchRedirect, false, 3725, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essayAd}, this, patchRedirect, false, 3725, new Class[]{EssayAd.class}, Void.TYPE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        ad = essayAd;
        // Visibility is set first. The helper then reports the new ad's state back through this
        // holder's DownloadCallback methods.
        downloadHelper.bindAd(ad);
    }

    /**
     * Equal byte counts show one size. Otherwise both are shown, for example current 512 and total
     * 2048 give the human form of 512, a slash, then that of 2048.
     */
    public String formatProgress(DownloadTask2 item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3726, new Class[]{DownloadTask2.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3726, new Class[]{DownloadTask2.class}, String.class);
        } else if (item == null) {
            return "";
        }
        String progressText = "";
        if (item.currentBytes == item.totalBytes) {
            progressText = StringUtils.bytesToHuman(item.currentBytes);
        } else {
            progressText = StringUtils.bytesToHuman(item.currentBytes) + "/" + StringUtils.bytesToHuman(item.totalBytes);
        }
        return progressText;
    }

    /**
     * Same rule as formatProgress, but reads the byte counts through DownloadInfo getters.
     */
    public String formatDownloadProgress(DownloadInfo item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3727, new Class[]{DownloadInfo.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3727, new Class[]{DownloadInfo.class}, String.class);
        } else if (item == null) {
            return "";
        }
        String progressText = "";
        if (item.getCurBytes() == item.getTotalBytes()) {
            progressText = StringUtils.bytesToHuman(item.getCurBytes());
        } else {
            progressText = StringUtils.bytesToHuman(item.getCurBytes()) + "/" + StringUtils.bytesToHuman(item.getTotalBytes());
        }
        return progressText;
    }

    @Override
    public void onUnbind() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3728, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3728, new Class[0], Void.TYPE);
        } else {
            // Stops EmptyMarker delivery to the helper.
            downloadHelper.unregisterEvents();
        }
    }

    // When true, the subclass binds its views itself instead of in the constructor
    public boolean isDeferredBind() {
        return false;
    }
}
