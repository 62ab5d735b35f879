/*
 * Shows a web-view detail ad. A FeedAdDownloadHolder renders the ad card in a container, and a
 * TabBrowserFragment loading the ad's web URL is placed into R.id.browser_fragment. show binds
 * both when the ad is in web-view mode; setActive gates shouldShowWebView and the show events sent
 * from onVisibilityChanged; and removeFragment takes the browser fragment out again. Fragment work
 * needs the context to be a FragmentActivity: otherwise show hides the container and
 * removeFragment does nothing.
 */
package com.ss.android.essay.base.detail.webad;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.AdFeedViewHolder;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdClickListener;
import com.ss.android.essay.base.feed.adapter.multipart.ad.FeedAdDownloadHolder;
import com.ss.android.essay.base.web.TabBrowserFragment;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.sdk.activity.BrowserFragment;

import org.json.JSONObject;

public class WebAdController {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private EssayAd ad;
    private FeedAdDownloadHolder adView;
    private View container;
    private AdClickListener adBinder;
    private int position;
    private BrowserFragment detailFragment;
    /**
     * Set only through setActive. While it is false, shouldShowWebView returns false and
     * onVisibilityChanged does nothing.
     */
    private boolean active;

    public WebAdController(Context context, View container, AdClickListener adBinder, int position, int adDisplayMode) {
        this.context = context;
        this.container = container;
        this.adBinder = adBinder;
        this.position = position;

        // Display mode 2 maps the holder's image mode to 10; every other value maps it to 6.
        int imageDisplayMode = 6;
        if (adDisplayMode == 2) {
            imageDisplayMode = 10;
        }
        adView = new FeedAdDownloadHolder(this.context, this.container, this.adBinder, this.position, imageDisplayMode);
    }

    public void show(EssayAd ad, AdFeedViewHolder.AdActionListener adActionListener) {
        // When PatchProxy reports a redirect, the call is dispatched through it and the body is
        // skipped, as in each guarded method below.
        if (PatchProxy.isSupport(new Object[]{ad, adActionListener}, this, quickRedirect, false, 2565, new Class[]{EssayAd.class, AdFeedViewHolder.AdActionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad, adActionListener}, this, quickRedirect, false, 2565, new Class[]{EssayAd.class, AdFeedViewHolder.AdActionListener.class}, Void.TYPE);
        } else if (ad == null || !(this.context instanceof FragmentActivity)) {
            // A null ad, or a context that cannot host fragments, hides the container and leaves
            // the stored ad unchanged.
            this.container.setVisibility(View.GONE);
        } else {
            // The ad is stored before the mode check, so onVisibilityChanged can log it even when
            // it is not in web-view mode and nothing was shown.
            this.ad = ad;

            if (this.ad.isWebViewMode()) {
                this.container.setVisibility(View.VISIBLE);

                if (this.adView != null) {
                    this.adView.bindAd(ad);
                    // Only app ads need the download action listener
                    if (EssayAd.TYPE_APP.equals(this.ad.mAdType)) {
                        this.adView.setFeedAdapter(adActionListener);
                    } else {
                        this.adView.setFeedAdapter(null);
                    }
                }

                // The fragment gets the ad id, landing URL and log extra, with
                // bundle_is_from_app_ad set and the web view title flag off.
                Bundle detailArgs = new Bundle();
                detailArgs.putBoolean("bundle_user_webview_title", false);
                detailArgs.putLong("ad_id", this.ad.mAdId);
                detailArgs.putString("bundle_url", this.ad.mAdWebUrl);
                detailArgs.putBoolean("bundle_is_from_app_ad", true);
                detailArgs.putString("bundle_download_app_log_extra", this.ad.mLogExtra);
                // Every call replaces any fragment already in the container, so only the
                // fragment from the latest call stays and removeFragment() removes it.
                this.detailFragment = new TabBrowserFragment();
                this.detailFragment.setStandalone(false);
                this.detailFragment.setArguments(detailArgs);
                this.detailFragment.setMenuVisibility(false);
                FragmentTransaction ft = ((FragmentActivity) this.context).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.browser_fragment, this.detailFragment);
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, but the change may be lost on restore.
                ft.commitAllowingStateLoss();
            }
            return;
        }
    }

    public void setVisible(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2566, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2566, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            // Only the container's visibility changes; the fragment and the bound ad stay as they
            // are.
            this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2567, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2567, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (this.ad != null && this.active) {
            if (this.adView != null) {
                // Download tracking follows visibility both ways, while the event below is sent
                // only when the ad becomes visible.
                this.adView.setDownloadTracking(visible);
            }
            if (visible) {
                int isGif;
                JSONObject jSONObject = null;
                // isGif is 1 whenever mAdGifImageUrl is non-null, and it is passed as the event's
                // numeric value.
                if (this.ad.mAdGifImageUrl != null) {
                    isGif = 1;
                } else {
                    isGif = 0;
                }
                try {
                    jSONObject = new JSONObject();
                    // Without log extra the event carries an empty object; if building it throws,
                    // null is sent.
                    if (!StringUtils.isEmpty(this.ad.mLogExtra)) {
                        jSONObject.put("log_extra", this.ad.mLogExtra);
                        jSONObject.put("is_ad_event", "1");
                    }
                } catch (Exception e) {
                    jSONObject = null;
                }
                EventTracker.getInstance().onEvent(this.context, "detail_landingpage", "detail_show", this.ad.mAdId, isGif, jSONObject);
            }
        }
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    public boolean shouldShowWebView(EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, quickRedirect, false, 2568, new Class[]{EssayAd.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ad}, this, quickRedirect, false, 2568, new Class[]{EssayAd.class}, Boolean.TYPE)).booleanValue();
        }
        // True only for an active controller and a non-null ad in web-view mode.
        if (!this.active || ad == null || !ad.isWebViewMode()) {
            return false;
        }
        return true;
    }

    public void removeFragment() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2569, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2569, new Class[0], Void.TYPE);
        } else if (this.detailFragment != null && (this.context instanceof FragmentActivity)) {
            try {
                FragmentTransaction ft = ((FragmentActivity) this.context).getSupportFragmentManager().beginTransaction();
                ft.remove(this.detailFragment);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }
}
