/*
 * Handles a click on an ad view. It logs a click event, then acts on the ad type. App ads first
 * try openAdLink; if that fails, a download is started or the ad page is opened. Action ads dial
 * the phone number from the action button and open the page from any other view. Other ads try the
 * link, then the web URL. setEssayAd must be called before clicks do anything. The download record
 * and its listener are kept current by AdDownloadHelper and DownloadResultAdapter. Which record
 * and listener pair is used is chosen by BaseAppData's isAppDownloaderEnable flag.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.data.AdActionHandler;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.mi_detail.DetailMarker;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public class AdClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    private final Context context;
    /**
     * Null until setEssayAd is called; onClick returns at once while it is null.
     */
    private EssayAd essayAd;
    /**
     * Download record for the path used when isAppDownloaderEnable is false; it is passed with
     * downloadStatusListener to handleAdDownload.
     */
    private DownloadTask2 downloadModel;
    /**
     * Set through setDownloadEventCallback and paired with downloadModel.
     */
    private AdFeedHolder.AdClickInfo downloadStatusListener;

    /**
     * Download record for the path used when isAppDownloaderEnable is true; it is passed with
     * downloadEventCallback to handleDownloadInfoAd.
     */
    private DownloadInfo downloadInfo;
    /**
     * Set through setDownloadStatusListener and paired with downloadInfo.
     */
    private AdDownloadHelper2.DownloadStateListener downloadEventCallback;
    /**
     * Scene 2 switches the event names, scenes 7 and 8 skip the first click log, and any positive
     * value becomes the click type for views other than share and full_btn_func.
     */
    private int scene;
    /**
     * Only added to the log extras for action-button clicks in scene 1. It is cleared by any click
     * whose click type is 5, and stays cleared until setIsColor is called again.
     */
    private boolean isColor;

    public AdClickListener(Context context) {
        this.context = context;
    }

    public void setEssayAd(EssayAd essayAd) {
        this.essayAd = essayAd;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setIsColor(boolean isColor) {
        this.isColor = isColor;
    }

    public void setDownloadModel(DownloadTask2 downloadModel) {
        this.downloadModel = downloadModel;
    }

    /**
     * Writes the downloadStatusListener field, which goes to handleAdDownload, not the field named
     * downloadEventCallback.
     */
    public void setDownloadEventCallback(AdFeedHolder.AdClickInfo downloadEventCallback) {
        this.downloadStatusListener = downloadEventCallback;
    }

    /**
     * Writes the downloadEventCallback field, which goes to handleDownloadInfoAd.
     */
    public void setDownloadStatusListener(AdDownloadHelper2.DownloadStateListener downloadEventCallback) {
        this.downloadEventCallback = downloadEventCallback;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onClick(View v) {
        // When PatchProxy reports a redirect for this method, the call is dispatched there and the
        // rest of the body is skipped.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3794, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3794, new Class[]{View.class}, Void.TYPE);
            return;
        } else if (essayAd == null) {
            return;
        }
        // The 1 or 0 derived here is sent with every logged event and every handler call, and is 1
        // whenever the ad has a non-empty gif image URL.
        boolean isUrl;
        isUrl = false;
        if (!StringUtils.isEmpty(essayAd.mAdGifImageUrl)) {
            isUrl = true;
        }

        int viewId = v.getId();
        JSONObject adExtras = null;
        // With an empty log extra the extras stay an empty JSONObject, not null. They become null
        // only if building them throws, and the handlers then get null.
        try {
            adExtras = new JSONObject();
            String extra = essayAd.mLogExtra;
            if (!StringUtils.isEmpty(extra)) {
                adExtras.put("log_extra", extra);
                adExtras.put("is_ad_event", "1");
                if (isActionButton(viewId)
                        && scene == 1) {
                    adExtras.put("is_color", isColor ? 1 : 0);
                }
            }
        } catch (Exception e) {
            adExtras = null;
        }

        // Scene 2 replaces this with detail_call for action ads and detail_ad for all other types.
        String eventName = "click_embebed_ad";//广告点击埋点
        if (scene == 2) {
            if (EssayAd.TYPE_ACTION.equals(essayAd.mAdType)) {
                eventName = "detail_call";
            } else {
                eventName = "detail_ad";
            }
        }

        // In scenes 7 and 8 nothing is logged here; for those scenes only the embeded_ad ad_click
        // event further down can be logged.
        if (scene != 7 && scene != 8) {
            if (isActionButton(viewId)) {

                // True when a download record exists for whichever downloader path the flag
                // selects. For example, if the flag is true and downloadInfo is non-null while
                // downloadModel is null, it is still true.
                boolean hasAppDownloaderRecord = (!BaseAppData.inst().isAppDownloaderEnable() && downloadModel != null)
                        || (BaseAppData.inst().isAppDownloaderEnable() && downloadInfo != null);
                // The action-button click is logged here unless all three hold: the ad is an app
                // ad, it has a web URL, and a download record exists.
                if (!EssayAd.TYPE_APP.equals(essayAd.mAdType)
                        || StringUtils.isEmpty(essayAd.mAdWebUrl)
                        || !hasAppDownloaderRecord) {
                    EventTracker.getInstance().trackEvent(context,
                            eventName, "button",
                            essayAd.mAdId, isUrl ? 1 : 0, adExtras);
                }

            } else if (viewId == R.id.ad_avatar || viewId == R.id.ad_name) {
                // A click on the avatar or name is labelled ad_content in scene 2 and
                // portrait_name in every other scene.
                if (scene == 2) {
                    EventTracker.getInstance().trackEvent(context, eventName,
                            "ad_content",
                            essayAd.mAdId, isUrl ? 1 : 0, adExtras);
                } else {
                    EventTracker.getInstance().trackEvent(context, eventName,
                            "portrait_name",
                            essayAd.mAdId, isUrl ? 1 : 0, adExtras);
                }
            } else {
                // Any other view, including the root item view, is labelled ad_content.
                EventTracker.getInstance().trackEvent(context, eventName,
                        "ad_content",
                        essayAd.mAdId, isUrl ? 1 : 0, adExtras);
            }
        }

        // Worked values: share gives 5 in any scene, ad_btn in scene 2 gives 2, and ad_btn with
        // scene 0 gives 1.
        int clickType = getClickType(viewId);
        if (clickType == 5) {
            isColor = false;
        }

        if (EssayAd.TYPE_APP.equals(essayAd.mAdType)) {
            // The fallbacks run only when openAdLink returns false. An empty web URL downloads
            // from any view with true as the twelfth argument. A non-empty URL downloads with
            // false only from an action button. Any other view opens the ad page.
            if (!AdActionHandler.openAdLink(context,
                    essayAd.mAdOpenUrl, essayAd.mAdWebUrl, essayAd.mAdId,
                    essayAd.mLogExtra, isColor, essayAd.mAdType, scene, isActionButton(viewId))) {
                if (StringUtils.isEmpty(essayAd.mAdWebUrl)) {

                    // Same choice of record and listener pair as hasAppDownloaderRecord makes
                    // above.
                    if (!BaseAppData.inst().isAppDownloaderEnable()) {
                        AdActionHandler.handleAdDownload(context, downloadModel, downloadStatusListener,
                                essayAd.mAdOpenUrl,
                                essayAd.mAdPackage,
                                essayAd.mAdDownloadUrl,
                                essayAd.mAdWebUrl,
                                essayAd.mAdId,
                                essayAd.mAdSource,
                                "download_confirm",
                                "",
                                (isUrl ? 1 : 0),
                                adExtras,
                                true,
                                clickType,
                                isDetailActivity(),
                                essayAd.mLogExtra,
                                isColor,
                                isActionButton(viewId)
                        );
                    } else {
                        AdActionHandler.handleDownloadInfoAd(context, downloadInfo, downloadEventCallback,
                                essayAd.mAdOpenUrl,
                                essayAd.mAdPackage,
                                essayAd.mAdDownloadUrl,
                                essayAd.mAdWebUrl,
                                essayAd.mAdId,
                                essayAd.mAdSource,
                                "download_confirm",
                                "",
                                (isUrl ? 1 : 0),
                                adExtras,
                                true,
                                clickType,
                                isDetailActivity(),
                                essayAd.mLogExtra,
                                isColor,
                                isActionButton(viewId)
                        );
                    }
                } else if (isActionButton(viewId)) {
                    // Same two download paths as the empty-URL case, differing only in passing
                    // false instead of true.
                    if (!BaseAppData.inst().isAppDownloaderEnable()) {
                        AdActionHandler.handleAdDownload(context, downloadModel, downloadStatusListener,
                                essayAd.mAdOpenUrl,
                                essayAd.mAdPackage,
                                essayAd.mAdDownloadUrl,
                                essayAd.mAdWebUrl,
                                essayAd.mAdId,
                                essayAd.mAdSource,
                                "download_confirm",
                                "",
                                (isUrl ? 1 : 0),
                                adExtras,
                                false,
                                clickType,
                                isDetailActivity(),
                                essayAd.mLogExtra,
                                isColor,
                                isActionButton(viewId)
                        );
                    } else {
                        AdActionHandler.handleDownloadInfoAd(context, downloadInfo, downloadEventCallback,
                                essayAd.mAdOpenUrl,
                                essayAd.mAdPackage,
                                essayAd.mAdDownloadUrl,
                                essayAd.mAdWebUrl,
                                essayAd.mAdId,
                                essayAd.mAdSource,
                                "download_confirm",
                                "",
                                (isUrl ? 1 : 0),
                                adExtras,
                                false,
                                clickType,
                                isDetailActivity(),
                                essayAd.mLogExtra,
                                isColor,
                                isActionButton(viewId)
                        );
                    }
                } else {
                    // Non-button click on an app ad that has a web URL opens the ad page with its
                    // download data.
                    AdActionHandler.openAdWithExtras(context,
                            essayAd.mAdWebUrl,
                            essayAd.mAdOpenUrl,
                            essayAd.mAdDownloadUrl,
                            essayAd.mAdPackage,
                            essayAd.mAdSource,
                            essayAd.mAdId,
                            essayAd.mButtonText,
                            0,
                            true,
                            true,
                            essayAd.mLogExtra,
                            (isUrl ? 1 : 0),
                            essayAd.mAdType,
                            clickType,
                            isColor,
                            isActionButton(viewId));
                }
            }
        } else if (EssayAd.TYPE_ACTION.equals(essayAd.mAdType)) {

            // Action ads: the four action-button ids, share and full_btn_func included, dial the
            // phone number.
            if (isActionButton(viewId)) {
                AdActionHandler.dialPhone(context,
                        essayAd.mPhoneNumber,
                        essayAd.mAdId,
                        (isUrl ? 1 : 0),
                        adExtras, clickType, isDetailActivity());
            } else {
                // Unlike the app-ad branch, the open URL and package are passed as null.
                AdActionHandler.openAdWithExtras(context,
                        essayAd.mAdWebUrl,
                        null,
                        essayAd.mAdDownloadUrl,
                        null,
                        essayAd.mAdSource,
                        essayAd.mAdId,
                        essayAd.mButtonText,
                        0,
                        true,
                        true,
                        essayAd.mLogExtra,
                        (isUrl ? 1 : 0),
                        essayAd.mAdType,
                        clickType,
                        isColor,
                        isActionButton(viewId));
            }
        } else {
            // All ad types other than app and action follow this path; nothing more happens when
            // openAdLink returns true.
            if (AdActionHandler.openAdLink(context,
                    essayAd.mAdOpenUrl, essayAd.mAdWebUrl, essayAd.mAdId, essayAd.mLogExtra, isColor, essayAd.mAdType, scene, isActionButton(viewId))) {
                // nothing
            } else {
                AdActionHandler.openAdUrl(context,
                        essayAd.mAdWebUrl,
                        essayAd.mAdSource,
                        essayAd.mAdId,
                        0,
                        false,
                        false,
                        null,
                        null,
                        essayAd.mLogExtra,
                        (isUrl ? 1 : 0), clickType, isColor, isDetailActivity(), isActionButton(viewId));

                // The color check runs first, so a colored action-button click in scene 7 or 8
                // logs click rather than ad_click.
                if (isActionButton(viewId) && isColor) {
                    EventTracker.getInstance().trackEvent(
                            context,
                            "embeded_ad",
                            "click", essayAd.mAdId, (isUrl ? 1 : 0), adExtras);
                } else if (isActionButton(viewId) &&
                        (scene == 7 || scene == 8)) {
                    EventTracker.getInstance().trackEvent(
                            context,
                            "embeded_ad",
                            "ad_click",
                            essayAd.mAdId,
                            (isUrl ? 1 : 0), adExtras);
                }
            }
        }
    }

    /**
     * The action button here includes share and full_btn_func, so those views take the button
     * paths in onClick.
     */
    public boolean isActionButton(int viewId) {
        return viewId == R.id.ad_btn || viewId == R.id.ad_btn_holder
                || viewId == R.id.share || viewId == R.id.full_btn_func;
    }

    /**
     * Share and full_btn_func always give 5; every other view gives the scene, or 1 when the scene
     * is zero or negative.
     */
    public int getClickType(int viewId) {
        return viewId == R.id.share || viewId == R.id.full_btn_func ?
                5 : (scene > 0 ? scene : 1)
                ;
    }

    /**
     * True only when the hosting context implements DetailMarker.
     */
    public boolean isDetailActivity() {
        return context instanceof DetailMarker;
    }
}
