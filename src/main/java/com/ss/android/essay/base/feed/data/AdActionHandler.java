/*
 * Static entry points that carry out what an ad click asks for: open a link or deep link, dial a
 * number, open a web page, or start, pause or resume an app download, and log the matching ad
 * events. Each method first decides the event tag from the adFrom code, then tries an action, then
 * logs events through AdEventCache.attachAdExtra and EventTracker.trackEvent. The two download
 * handlers share one flow: try the deep link, log the first click, then confirm by dialog or act
 * at once. They route to openAdUrl when no download URL is given. showConfirmDialog and the two
 * label helpers serve both handlers, and the only shared state touched is the entered-H5 flag on
 * AppData.
 */
package com.ss.android.essay.base.feed.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdDownloadEvent;
import com.ss.android.essay.base.feed.adapter.multipart.ad.AdFeedHolder;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.module.ad.AdEventCache;
import com.ss.android.essay.module.ad.AdIntentLauncher;
import com.ss.android.essay.module.ad.AdLinkInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.appbase.dialog.DownloadConfirmCallback;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method is static and works only on its arguments and the app-wide
 * singletons it calls.
 */
public class AdActionHandler {

    /**
     * Returns true only when the link was handled, either by the Kepler web view or by
     * AdIntentLauncher.openSchemeUrl. An empty url returns false at once, and so does any failure,
     * with no events logged.
     */
    public static boolean openAdLink(Context context, String url,String backupUrl, long adId,
                                     String logExtra, boolean hasColorField, String modelType, int adFrom, boolean isColor) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The JSON put calls cannot fail for these string and int values, so json always holds
        // log_extra and is_ad_event. It holds is_color only when isColor is true.
        JSONObject json = new JSONObject();
        try {
            json.put("log_extra", logExtra);
            json.put("is_ad_event", "1");
            if (isColor) {
                json.put("is_color", hasColorField ? 1 : 0);
            }
        } catch (JSONException e) {
            //ignore
        }
        // For example, adFrom 2 with modelType equal to EssayAd.TYPE_ACTION gives "detail_call".
        // Any other adFrom keeps "embeded_ad" whatever the model type.
        String tag = "embeded_ad";
        if (adFrom == 2) {
            if (EssayAd.TYPE_ACTION.equals(modelType)) {
                tag = "detail_call";
            } else {
                tag = "detail_ad";
            }
        }
        // JD links are opened in the Kepler SDK web view with the backup url
        if (url.startsWith("jdsdk://")){
            // If the service is null, or opening the page throws, no event is logged and the
            // method falls through to return false.
            KeplerApiManager api = KeplerApiManager.getWebViewService();
            if (api != null ) {
                try {
                    api.openJDUrlWebViewPage(backupUrl,"");
                    // The extra is attached with adFrom 1 and the "embeded_ad" tag whatever adFrom
                    // and tag are. The two tracked events still use the computed tag.
                    json = AdEventCache.getInstance().attachAdExtra(1, adId, "embeded_ad",
                            "click", json, false);
                    EventTracker.getInstance().trackEvent(context, tag, "click", adId, 0, json);
                    EventTracker.getInstance().trackEvent(context, tag, "sdk_h5", adId, 0, json);
                    return true;
                } catch (KeplerBufferOverflowException e) {

                } catch (Exception ex) {

                }
            }
        } else if(AdIntentLauncher.openSchemeUrl(context, url, adId, logExtra)) {
            json = AdEventCache.getInstance().attachAdExtra(1, adId, "embeded_ad",
                    "click", json, false);
            EventTracker.getInstance().trackEvent(context, tag, "click", adId, 0, json);
            EventTracker.getInstance().trackEvent(context, tag, "open_url_app", adId, 0, json);
            return true;
        } else {
            // A failed launch logs only "open_url_h5", with no click event and no attachAdExtra,
            // and the method returns false.
            EventTracker.getInstance().trackEvent(context, tag, "open_url_h5", adId, 0, json);
        }
        return false;
    }

    /**
     * Logs click events that depend on adFrom, then always logs "click_call" and opens the system
     * dialer. An empty phone returns before any logging.
     */
    public static void dialPhone(Context context, String phone, long adId, long extraValue,
                                 JSONObject eventExtra, int adFrom, boolean openUrl) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Tags by adFrom: 2 gives "detail_call", 6 gives "feed_call", 5 gives "video_end_ad", and
        // all else, 10 included, gives "embeded_ad".
        String tag = "embeded_ad";
        if (adFrom == 2) {
            tag = "detail_call";
        } else if (adFrom == 6) {
            tag = "feed_call";
        } else if (adFrom == 5) {
            tag = "video_end_ad";
        } else if (adFrom == 10) {
            tag = "embeded_ad";
        }
        // Decides the "click" event. It is logged for every adFrom except 5, 6 and 10, and for
        // adFrom 5 only when openUrl is false. So adFrom 6 or 10 logs only "click_call".
        if (adFrom != 6 && adFrom != 10 && adFrom != 5) {
            eventExtra = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag, "click",
                    eventExtra, false);
            EventTracker.getInstance().trackEvent(context, tag, "click", adId, extraValue, eventExtra);
        }
        if (adFrom == 5 && !openUrl) {
            eventExtra = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag, "click",
                    eventExtra, false);
            EventTracker.getInstance().trackEvent(context, tag, "click", adId, extraValue, eventExtra);
        }
        // Each attachAdExtra call feeds its result into the next, so "click_call" carries whatever
        // the click step added.
        eventExtra = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag, "click_call",
                eventExtra, false);
        EventTracker.getInstance().trackEvent(context, tag, "click_call", adId, extraValue, eventExtra);
        // ACTION_DIAL only fills the dialer and places no call. FLAG_ACTIVITY_NEW_TASK lets this
        // start from a non-Activity context, such as an application context.
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens openUrl if it is non-empty, then always logs events, even when the URL is empty or
     * failed to open. A null context returns before both.
     */
    public static void openAdUrl(Context context, String openUrl, String title, long adId,
                                 int orientation, boolean useAnim, boolean useSwipe,
                                 String tag, String label, String logExtra, long extraValue, int adFrom,
                                 boolean hasColorField, boolean isColor,
                                 boolean isWeitoutiao) {
        if (context == null) {
            return;
        }
        if (!StringUtils.isEmpty(openUrl)) {
            try {
                // The flag is set before launching and reset in the catch, so it stays true only
                // when startActivity did not throw.
                AppData.inst().setHasEnterH5Ad(true);
                // HTTP URLs open in the in-app SimpleBrowserActivity with the ad's id, log extra
                // and source. Other schemes go to the system through ACTION_VIEW.
                if (AppDownloadUtils.isHttpUrl(openUrl)) {
                    Intent intent = new Intent(context, SimpleBrowserActivity.class);
                    intent.putExtra("use_anim", useAnim);
                    intent.putExtra("use_swipe", useSwipe);
                    intent.putExtra("bundle_is_from_app_ad", true);
                    intent.putExtra("hide_more", false);
                    if (adFrom == 7) {
                        // adFrom is reassigned, so the remap also reaches the event logging below.
                        // For example, adFrom 7 with an HTTP URL is logged with attachAdExtra(8,
                        // …). A non-HTTP URL keeps 7.
                        adFrom = 8;
                    }
                    intent.putExtra("bundle_app_ad_from", adFrom);
                    if (!StringUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                    intent.putExtra("orientation", orientation);
                    intent.putExtra("bundle_user_webview_title", true);
                    intent.putExtra("ad_id", adId);
                    intent.putExtra("bundle_download_app_log_extra", logExtra);
                    intent.setData(Uri.parse(openUrl));
                    context.startActivity(intent);
                    // overridePendingTransition exists only on Activity, so other contexts get the
                    // default animation.
                    if (context instanceof Activity) {
                        if (useAnim || useSwipe) {
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    }
                } else {
                    // If no app handles the URI, startActivity throws ActivityNotFoundException.
                    // The catch then clears the H5 flag and logging still runs.
                    Uri uri = Uri.parse(openUrl);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (Exception e) {
                AppData.inst().setHasEnterH5Ad(false);
            }
        }
        // A caller-supplied tag wins. Otherwise adFrom 2 gives "detail_ad", 5 gives "video_end_ad"
        // and anything else gives "embeded_ad".
        if (StringUtils.isEmpty(tag)) {
            if (adFrom == 2) {
                tag = "detail_ad";
            } else if (adFrom == 5) {
                tag = "video_end_ad";
            } else {
                tag = "embeded_ad";
            }
        }
        if (StringUtils.isEmpty(label)) {
            label = "click";
        }
        // json stays null when logExtra is empty, and the calls below receive null. Here is_color
        // is added when isWeitoutiao is true, not when isColor is.
        JSONObject json = null;
        try {
            if (!StringUtils.isEmpty(logExtra)) {
                json = new JSONObject();
                json.put("log_extra", logExtra);
                json.put("is_ad_event", "1");
                if (isWeitoutiao) {
                    json.put("is_color", hasColorField ? 1 : 0);
                }
            }
        } catch (Exception e) {
            json = null;
        }
        // At most one of these two blocks runs. Take adFrom 1 with hasColorField true: no label
        // event, but "ad_click" below. Take adFrom 5 with isColor false: one label event, then
        // "ad_click".
        if (adFrom != 5 && !hasColorField) {
            json = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag, label, json, false);
            EventTracker.getInstance().trackEvent(context, tag, label, adId, extraValue, json);
        }
        if (adFrom == 5 && !isColor) {
            json = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag, label, json, false);
            EventTracker.getInstance().trackEvent(context, tag, label, adId, extraValue, json);
        }
        // This uses json as returned by attachAdExtra if a block above ran, otherwise the plain
        // log JSON. adFrom 2, 7 and 8 never log "ad_click".
        if (adFrom != 2 && adFrom != 7 && adFrom != 8) {
            EventTracker.getInstance().trackEvent(context, tag, "ad_click", adId, extraValue, json);
        }
    }

    /**
     * Acts on an ad download button backed by a DownloadManagerWrapper task. It tries the deep
     * link first, then either asks for confirmation, acts on the existing task, or starts a new
     * download. With no download URL it falls back to openAdUrl, and a null context does nothing.
     */
    public static void handleAdDownload(Context context, DownloadManagerWrapper.DownloadTask2 task2, AdFeedHolder.AdClickInfo info,
                                        String deeplinkUrl,
                                        String appPackage, String downloadUrl,
                                        String openUrl, long adId, String logExtra,
                                        String label, String subLabel, long extraValue,
                                        JSONObject eventExtra, boolean showConfrim,
                                        int adFrom, boolean isCard, String appModeType,
                                        boolean hasColorField, boolean isColor) {
        if (context == null) {
            return;
        }
        // tag names the download-action events and eventTag names the click and web fallback. For
        // example, adFrom 2 with no task gives tag "detail_ad", eventTag "detail_ad". adFrom 10
        // gives tag "detail_download_ad", eventTag "embeded_ad".
        String tag = "feed_download_ad";
        String eventTag = "embeded_ad";
        if (adFrom == 2) {
            eventTag = "detail_ad";
            tag = task2 == null ? "detail_ad" : "detail_download_ad";
        } else if (adFrom == 5) {
            tag = "video_end_ad";
        } else if (adFrom == 10) {
            tag = "detail_download_ad";
        }
        // A successful deep link ends the method after posting AdDownloadEvent. "click_open" is
        // logged only if the package is also installed, and no download logic runs.
        if (AppDownloadUtils.openUrlSchemeWithPackage(context, deeplinkUrl, appPackage)) {
            EventBus.getDefault().post(new AdDownloadEvent(System.currentTimeMillis()));
            if (EssayAppUtils.isPackageInstalled(context, appPackage)) {
                if (adFrom == 2) {
                    // On the deep-link path, adFrom 2 always logs under "detail_download_ad", even
                    // when there is no task.
                    tag = "detail_download_ad";
                }
                JSONObject jsonObject = AdEventCache.getInstance().attachAdExtra(adFrom,
                        adId, tag, "click_open", eventExtra, false);
                // adFrom 8 logs the open as "click_open_detail" and every other source as
                // "click_open".
                if (adFrom == 8) {
                    EventTracker.getInstance().trackEvent(context, tag, "click_open_detail", adId, extraValue, jsonObject);
                } else {
                    EventTracker.getInstance().trackEvent(context, tag, "click_open", adId, extraValue, jsonObject);
                }
            }
            return;
        }
        JSONObject adJsonObject = eventExtra;
        // A click is logged only when no task exists yet, and is skipped for card ads with adFrom
        // 5. Otherwise eventExtra passes through unchanged.
        if (task2 == null && !(isCard && adFrom == 5)) {
            adJsonObject = AdEventCache.getInstance().attachAdExtra(adFrom,
                    adId, eventTag, "click", eventExtra, false);
            EventTracker.getInstance().trackEvent(context, eventTag, "click", adId, extraValue, adJsonObject);
        }
        // params is built from adJsonObject after the click step, so it includes any extras that
        // step added. It goes with the download as its ad info.
        JSONObject params = AdLinkInfo.buildEventParams(adId, adFrom, adJsonObject, deeplinkUrl, appPackage);
        // adFrom 6 and 10 use "click_start_detail" and every other source uses "click_start".
        String adStartAction = adFrom == 6 || adFrom == 10 ? "click_start_detail" : "click_start";
        if (!StringUtils.isEmpty(downloadUrl)) {
            // Three cases. With confirm requested and no task, show the start dialog. With confirm
            // requested and a task, pause or resume, perhaps after a dialog. Without confirm, log
            // and act at once.
            if (showConfrim && task2 == null) {
                String tip = context.getString(R.string.downloading_downloading);
                // Nothing is logged or started on this path before the dialog. What follows
                // depends on the callback built from these values, including adStartAction and
                // subLabel.
                showConfirmDialog(context, tip, new AdDownloadTracker(downloadUrl, logExtra, context, context, info, params,
                        eventTag, label, adId, extraValue, adJsonObject, adFrom, adId, adStartAction, subLabel));
            } else if (showConfrim && task2 != null) {
                // A null label, for any status other than 1, 2 or 4, means no dialog is shown and
                // the task is handled directly.
                String pauseOrResumLabel = getDownloadActionLabel(context, task2.status);
                if (TextUtils.isEmpty(pauseOrResumLabel)) {
                    // The status update runs first. The ad info is attached only when downloadId
                    // is non-negative.
                    DownloadManagerWrapper.updateStatus(context, task2.status, task2.downloadId);
                    if (task2.downloadId >= 0) {
                        DownloadManagerWrapper.getDownloadManager(context).setAdInfo(task2.downloadId, info, params);
                    }
                    String actionTag = EssayAppUtils.getDownloadActionTag(context, task2, adFrom);
                    JSONObject jsonObject = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag, actionTag, adJsonObject, false);
                    EventTracker.getInstance().trackEvent(context, tag, actionTag, adId, extraValue, jsonObject);
                } else {
                    // For statuses with a pause or continue label, the change waits for the user's
                    // answer in the dialog.
                    showConfirmDialog(context, pauseOrResumLabel, new ApkAdTracker(context, task2, info, params, context, adFrom, adId, tag, adJsonObject, adId, extraValue));
                }
            } else {
                // Without confirmation, the action event is logged before the task is updated or
                // started.
                String actionTag = EssayAppUtils.getDownloadActionTag(context, task2, adFrom);
                JSONObject jsonObject = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag,
                        actionTag, adJsonObject, false);
                EventTracker.getInstance().trackEvent(context, tag, actionTag, adId, extraValue, jsonObject);
                if (task2 != null) {
                    DownloadManagerWrapper.updateStatus(context, task2.status, task2.downloadId);
                    if (task2.downloadId >= 0) {
                        DownloadManagerWrapper.getDownloadManager(context).setAdInfo(task2.downloadId, info, params);
                    }
                } else {
                    // The id returned for the new download is given the ad info and params, with
                    // no sign check, unlike the existing-task branches.
                    long id = AppDownloadUtils.startDownloadWithDeeplink(adId, deeplinkUrl, appPackage,
                            appModeType, adFrom, downloadUrl, logExtra, context, null);
                    DownloadManagerWrapper.getDownloadManager(context).setAdInfo(id, info, params);
                    // A non-empty subLabel logs one more event, with subLabel as the tag and label
                    // as the action.
                    if (!StringUtils.isEmpty(subLabel)) {
                        JSONObject json = AdEventCache.getInstance().attachAdExtra(adFrom, adId,
                                subLabel, label, adJsonObject, false);
                        EventTracker.getInstance().trackEvent(context, subLabel, label, adId, extraValue, json);
                    }
                }
            }
        } else if (!StringUtils.isEmpty(openUrl)) {
            // No title is passed, and logExtra goes to openAdUrl's logExtra slot. isCard fills its
            // isColor slot and isColor fills isWeitoutiao.
            openAdUrl(context, openUrl, null, adId, 0, true, true, eventTag, null, logExtra,
                    extraValue, adFrom, hasColorField, isCard, isColor);
        }
    }

    /**
     * Same flow as handleAdDownload, but for downloads held as a socialbase DownloadInfo with a
     * listener. An existing download is treated as present only if it succeeded or can resume.
     * Anything else, a null info included, starts a new AppDownloadRequest.
     */
    public static void handleDownloadInfoAd(Context context, DownloadInfo info, IDownloadListener listener,
                                            String deeplinkUrl,
                                            String appPackage, String downloadUrl,
                                            String openUrl, long adId, String logExtra,
                                            String label, String subLabel, long extraValue,
                                            JSONObject eventExtra, boolean showConfrim,
                                            int adFrom, boolean isCard, String appModeType,
                                            boolean hasColorField, boolean isColor) {
        if (context == null) {
            return;
        }

        String tag = "feed_download_ad";
        String eventTag = "embeded_ad";
        if (adFrom == 2) {
            eventTag = "detail_ad";
            // The tags follow handleAdDownload, with info == null in place of a missing task.
            tag = info == null? "detail_ad" : "detail_download_ad";
        } else if (adFrom == 5) {
            tag = "video_end_ad";
        } else if (adFrom == 10) {
            tag = "detail_download_ad";
        }
        if (AppDownloadUtils.openUrlSchemeWithPackage(context, deeplinkUrl, appPackage)) {
            EventBus.getDefault().post(new AdDownloadEvent(System.currentTimeMillis()));
            if (EssayAppUtils.isPackageInstalled(context, appPackage)) {
                if (adFrom == 2) {
                    tag = "detail_download_ad";
                }
                JSONObject jsonObject = AdEventCache.getInstance().attachAdExtra(adFrom,
                        adId, tag, "click_open", eventExtra, false);
                if (adFrom == 8) {
                    EventTracker.getInstance().trackEvent(context, tag, "click_open_detail", adId, extraValue, jsonObject);
                } else {
                    EventTracker.getInstance().trackEvent(context, tag, "click_open", adId, extraValue, jsonObject);
                }
            }
            return;
        }
        JSONObject adJsonObject = eventExtra;
        // The first click is logged only when there is no DownloadInfo, and card ads with adFrom 5
        // are skipped.
        if (info == null && !(isCard && adFrom == 5)) {
            adJsonObject = AdEventCache.getInstance().attachAdExtra(adFrom,
                    adId, eventTag, "click", eventExtra, false);
            EventTracker.getInstance().trackEvent(context, eventTag, "click", adId, extraValue, adJsonObject);
        }
        JSONObject params = AdLinkInfo.buildEventParams(adId, adFrom, adJsonObject, deeplinkUrl, appPackage);
        String adStartAction = adFrom == 6 || adFrom == 10 ? "click_start_detail" : "click_start";
        if (!StringUtils.isEmpty(downloadUrl)) {
            if (showConfrim && info == null) {
                String tip = context.getString(R.string.downloading_downloading);
                showConfirmDialog(context, tip,
                        new SocialDownloadAdTracker(params, context, downloadUrl, logExtra, listener, context,
                                eventTag, label, adId, extraValue, adJsonObject, adFrom, adId, adStartAction, subLabel));
            } else if (showConfrim && info != null && (info.getStatus() == DownloadInfo.STATUS_SUCCEEDED
                    || Downloader.getInstance(context).canResume(info.getId()) )) {
                // This runs only for a succeeded or resumable download. Any other existing info
                // with confirm requested falls to the else branch and starts a new download there.
                String pauseOrResumLabel = getPauseOrResumeLabel(context, info.getStatus());
                if (TextUtils.isEmpty(pauseOrResumLabel)) {
                    // Status handling comes before the listener is bound, so the listener is
                    // re-attached on the main thread for this download id.
                    AppDownloaderHolder.getInstance().handleDownloadStatus(context, info.getId(), info.getStatus());
                    Downloader.getInstance(context).setMainThreadListener(info.getId(), listener);
                    String actionTag = EssayAppUtils.getDownloadInfoActionTag(context, info, adFrom);
                    JSONObject jsonObject = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag, actionTag, adJsonObject, false);
                    EventTracker.getInstance().trackEvent(context, tag, actionTag, adId, extraValue, jsonObject);
                } else {
                    // Statuses that map to a pause or continue label wait for the dialog, and
                    // DownloaderAdTracker gets the info and listener.
                    showConfirmDialog(context, pauseOrResumLabel,
                            new DownloaderAdTracker(context, info, listener, context, adFrom, adId, tag, adJsonObject, adId, extraValue));
                }
            } else {
                // On this path info may be null, and getDownloadInfoActionTag receives it as is.
                String actionTag = EssayAppUtils.getDownloadInfoActionTag(context, info, adFrom);
                JSONObject jsonObject = AdEventCache.getInstance().attachAdExtra(adFrom, adId, tag,
                        actionTag, adJsonObject, false);
                EventTracker.getInstance().trackEvent(context, tag, actionTag, adId, extraValue, jsonObject);
                // The same success-or-resumable test as above decides between acting on the
                // existing download and starting a new one.
                if (info != null && (info.getStatus() == DownloadInfo.STATUS_SUCCEEDED
                        || Downloader.getInstance(context).canResume(info.getId()) )) {
                    AppDownloaderHolder.getInstance().handleDownloadStatus(context, info.getId(), info.getStatus());
                    Downloader.getInstance(context).setMainThreadListener(info.getId(), listener);
                } else {
                    // params travels with the request as its extra string, and an empty string is
                    // used when params is null.
                    String adExtraJson = params != null ? params.toString() : "";
                    AppDownloadUtils.startAppDownloadTask(adId, deeplinkUrl, appPackage, appModeType,
                            adFrom, true, null,
                            new AppDownloadRequest(context, downloadUrl)
                                    .setLogExtra(logExtra)
                                    .setExtra(adExtraJson)
                                    .setListener(listener));
                    // As in handleAdDownload, a non-empty subLabel adds an event logged under
                    // subLabel with label as the action.
                    if (!StringUtils.isEmpty(subLabel)) {
                        JSONObject json = AdEventCache.getInstance().attachAdExtra(adFrom, adId,
                                subLabel, label, adJsonObject, false);
                        EventTracker.getInstance().trackEvent(context, subLabel, label, adId, extraValue, json);
                    }
                }
            }
        } else if (!StringUtils.isEmpty(openUrl)) {
            // The web fallback passes arguments to openAdUrl in the same order as in
            // handleAdDownload.
            openAdUrl(context, openUrl, null, adId, 0, true, true, eventTag, null, logExtra,
                    extraValue, adFrom, hasColorField, isCard, isColor);
        }
    }

    /**
     * Maps a DownloadInfo status to the dialog text used by handleDownloadInfoAd. -2 gives the
     * continue string, 1 to 5 give the pause string, and every other status gives null, which
     * means act without a dialog.
     */
    public static String getPauseOrResumeLabel(Context context, int status) {
        String label = null;
        switch (status) {
            case -2:
                label = context.getString(R.string.downloading_continue);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                label = context.getString(R.string.downloading_pause);
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * The DownloadManagerWrapper counterpart: 1 and 2 give the pause string, 4 gives the continue
     * string, and anything else gives null.
     */
    public static String getDownloadActionLabel(Context context, int status) {
        String label = null;
        switch (status) {
            case 1:
            case 2:
                label = context.getString(R.string.downloading_pause);
                break;
            case 4:
                label = context.getString(R.string.downloading_continue);
                break;
            default:
                break;
        }
        return label;
    }

    // 下载按钮暂停,开始下载确认弹框
    public static void showConfirmDialog(Context context, String tip, final DownloadConfirmCallback listener) {
        // OK calls onConfirm, the cancel button calls onDeny, and back or outside dismissal goes
        // through AdDownloadCancelListener. The context must be able to show a dialog.
        AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(context);
        builder.setMessage(tip).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        }).
                setOnCancelListener(new AdDownloadCancelListener(listener));
        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDeny();
            }
        });
        // One call both builds and shows the dialog. Each press reaches the callback once, through
        // onConfirm, onDeny or the cancel listener.
        builder.show();
    }

    /**
     * Opens a landing page that can carry download details, then always logs one "click" event. A
     * null context returns first.
     */
    public static void openAdWithExtras(Context context, String url, String openUrl,
                                        String downloadUrl, String packageName, String apkName,
                                        long adId, String buttonText, int orientation, boolean useAnim, boolean useSwipe,
                                        String logExtra, long groupId, String downloadMode, int adFrom,
                                        boolean hasColorField, boolean isColor) {
        if (context == null)
            return;
        if (!StringUtils.isEmpty(url)) {//对于非http类型的url是否有打开的必要?
            try {
                // As in openAdUrl, the flag stays true only when starting the activity did not
                // throw.
                AppData.inst().setHasEnterH5Ad(true);
                if (AppDownloadUtils.isHttpUrl(url)) {
                    Intent intent = new Intent(context, SimpleBrowserActivity.class);
                    intent.putExtra("use_anim", useAnim);
                    intent.putExtra("use_swipe", useSwipe);
                    intent.putExtra("bundle_is_from_app_ad", true);
                    intent.putExtra("hide_more", false);
                    // The download URL, package and open URL are passed to the browser, so that
                    // page can offer the same download.
                    intent.putExtra("bundle_download_url", downloadUrl);
                    intent.putExtra("bundle_package_name", packageName);
                    intent.putExtra("bundle_open_url", openUrl);
                    intent.putExtra("ad_id", adId);
                    //以下为统计用
                    if (adFrom == 7) {
                        // This changes adFrom for the final event too. An HTTP url with adFrom 7
                        // logs attachAdExtra(8, …), while a non-HTTP url keeps 7.
                        adFrom = 8;
                    }

                    intent.putExtra("bundle_app_ad_from", adFrom);
                    intent.putExtra("bundle_download_app_log_extra", logExtra);
                    intent.putExtra("bundle_user_webview_title", true);
                    if (!StringUtils.isEmpty(apkName)) {
                        intent.putExtra("title", apkName);
                    }
                    if (!StringUtils.isEmpty(buttonText)) {
                        intent.putExtra("bundle_button_text", buttonText);
                    }
                    intent.putExtra("orientation", orientation);

                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        if (useAnim || useSwipe) {
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    }
                } else {
                    // Non-HTTP URLs go to any app that handles ACTION_VIEW. If none does, the
                    // exception clears the H5 flag and logging still runs.
                    Uri uri = Uri.parse(url);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (Exception e) {
                AppData.inst().setHasEnterH5Ad(false);
            }
        }
        // Only adFrom 2 changes the tag: TYPE_APP gives "detail_ad", TYPE_ACTION gives
        // "detail_call", and any other mode keeps "embeded_ad".
        String label = "embeded_ad";
        if (adFrom == 2) {
            if (EssayAd.TYPE_APP.equals(downloadMode)) {
                label = "detail_ad";
            } else if (EssayAd.TYPE_ACTION.equals(downloadMode)) {
                label = "detail_call";
            }
        }
        // An empty logExtra leaves json null. Otherwise is_color is added only when isColor is
        // true.
        JSONObject json = null;
        try {
            if (!StringUtils.isEmpty(logExtra)) {
                json = new JSONObject();
                json.put("log_extra", logExtra);
                json.put("is_ad_event", "1");
                if (isColor) {
                    json.put("is_color", hasColorField ? 1 : 0);
                }
            }
        } catch (Exception e) {
            json = null;
        }
        // The click is logged for every source and outcome, with groupId in the extra-value slot
        // where the other methods pass extraValue.
        json = AdEventCache.getInstance().attachAdExtra(adFrom, adId, label, "click", json, false);
        EventTracker.getInstance().trackEvent(context, label, "click", adId, groupId, json);
    }

}
