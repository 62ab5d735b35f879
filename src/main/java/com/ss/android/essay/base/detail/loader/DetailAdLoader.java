/*
 * Fetches the detail-page ad for one item on a background thread and reports the outcome to a UI
 * handler, as message 1066 on success or 1067 on failure. run posts a timeout message to itself,
 * then calls fetchAd. fetchAd builds the request URL from the item, parses the main ad and the
 * comment ads, and stores those that pass isAdValid on the ItemHolder, the main ad in currentItem
 * and the comment ads in items. Both the fetch result and the timeout reach finishLoading, which
 * uses the item's running flag so that only the first of them is reported. Timings for the
 * request, validation, install check and total go to EssayMonitor along the way.
 */
package com.ss.android.essay.base.detail.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.data.ItemHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdLoader extends ThreadPlus implements WeakHandler.IHandler {
    public static ChangeQuickRedirect quickRedirect;
    private long requestDuration;
    /**
     * Posts the timeout message 1001 that handleMsg turns into a failed finish.
     */
    private WeakHandler msgHandler = new WeakHandler(this);
    private final Context context;
    private final ItemHolder feedItem;
    private final Handler uiHandler;
    private boolean fromComment;
    private boolean fromFeed = false;
    private long timeoutMs;

    public DetailAdLoader(Handler h, Context context, ItemHolder item, boolean fromFeed, boolean fromComment) {
        this.uiHandler = h;
        this.context = context;
        this.feedItem = item;
        this.fromFeed = fromFeed;
        this.fromComment = fromComment;
        // Set here and again in run. finishLoading clears it, and that clearing is what lets only
        // the first finish post a result.
        this.feedItem.running = true;
        this.timeoutMs = AppData.inst().getDetailAdTimeout();
        // The configured timeout is capped at 1200 ms and then raised by 1; e.g. 5000 becomes 1201
        // and 800 becomes 801.
        if (this.timeoutMs > 1200) {
            this.timeoutMs = 1200;
        }
        this.timeoutMs += 1;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2570, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2570, new Class[0], Void.TYPE);
            return;
        }
        // Timeout message; whichever of timeout or response comes first finishes loading
        this.msgHandler.sendEmptyMessageDelayed(1001, this.timeoutMs);
        this.feedItem.running = true;
        // fetchAd blocks on the network. Its result goes through the same finishLoading as the
        // timeout, with monitor false.
        finishLoading(fetchAd(this.feedItem), false);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 2571, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 2571, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 1001:
                // On timeout the recorded duration is set to the timeout value, which is what
                // detail_ad_total then reports.
                this.requestDuration = this.timeoutMs;
                finishLoading(false, true);
                return;
            default:
                return;
        }
    }

    /**
     * Synchronized because it can be entered both from run() and from handleMsg. The first caller
     * clears running and posts the result; any later call only removes the pending timeout.
     */
    private synchronized void finishLoading(boolean success, boolean monitor) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Byte(monitor ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2572, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Byte(monitor ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 2572, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.msgHandler.removeMessages(1001);
        if (this.feedItem.running) {
            this.feedItem.running = false;
            // reportTotal runs before the UI message is sent, using whatever currentItem the fetch
            // may have set.
            reportTotal(success ? 1 : 0, (EssayAd) this.feedItem.currentItem);
            Message msg;
            if (success) {
                EssayMonitor.monitorStatusRate("essay_ad_detail_native", 0, null);
                msg = this.uiHandler.obtainMessage(1066, this.feedItem);
            } else {
                // Failure reasons for the monitor are 1 by default, 2 when item.hasMore is set (as
                // fetchAd does for an ad with no positive id), and 3 for a timeout, which
                // overrides the others. Success reports 0.
                int reason = 1;
                if (this.feedItem.hasMore) {
                    reason = 2;
                }
                if (monitor) {
                    reason = 3;
                }
                EssayMonitor.monitorStatusRate("essay_ad_detail_native", reason, null);
                msg = this.uiHandler.obtainMessage(1067, this.feedItem);
            }
            this.uiHandler.sendMessage(msg);
        }
    }

    private boolean fetchAd(ItemHolder item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, 2573, new Class[]{ItemHolder.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, 2573, new Class[]{ItemHolder.class}, Boolean.TYPE)).booleanValue();
        }
        // start times the whole fetch; each return path records requestDuration from it for
        // reportTotal.
        long start = System.currentTimeMillis();
        try {
            int isImage;
            StringBuffer urlSb = new StringBuffer();
            urlSb.append("https://api.example/service/14/essay_text_link_ad/");
            int isvideo = 0;

            Essay essay = null;
            if (item.item instanceof Essay) {
                essay = (Essay) item.item;
                isvideo = essay.mIsVideo ? 1 : 0;
                // text_only is 1 for an essay that is neither multi-image, video nor single image,
                // and for any item that is not an Essay; e.g. a video essay sends
                // isvideo=1&text_only=0.
                isImage = (!essay.mIsMultiImage && !essay.mIsVideo && !essay.isSingleImage()) ? 1 : 0;
            } else {
                isImage = 1;
            }
            urlSb.append("?isvideo=").append(isvideo);
            urlSb.append("&text_only=").append(isImage);
            urlSb.append("&group_id=").append(item.item.mGroupId);
            urlSb.append("&daymode=").append(1);

            if (essay != null) {
                urlSb.append("&article_type=").append(essay.mMediaType);
            }

            // entry is comment only when both flags are set, feed when only fromFeed is set, and
            // switch otherwise, including fromComment alone.
            if (this.fromFeed && this.fromComment) {
                urlSb.append("&entry=").append("comment");
            } else if (this.fromFeed) {
                urlSb.append("&entry=").append("feed");
            } else {
                urlSb.append("&entry=").append("switch");
            }

            String url = urlSb.toString();
            long apiStart = System.currentTimeMillis();
            String response = NetworkUtils.executeGet(204800, url);
            long apiDuration = System.currentTimeMillis() - apiStart;
            // Durations of 0 ms are not sent to the monitor; the same rule holds for the
            // validation and install-check timers.
            if (apiDuration > 0) {
                EssayMonitor.monitorDirectOnTimer("essay_detail_ad", "detail_ad_api", apiDuration);
            }
            JSONObject json = new JSONObject(response);
            // getString throws when message is missing, which lands in the catch below as a
            // failure.
            if ("success".equals(json.getString("message"))) {
                apiStart = System.currentTimeMillis();
                JSONObject ad = json.optJSONObject("ad");
                if (ad != null) {
                    long adId = ad.optLong("id", -1);
                    EssayAd essayAd = new EssayAd(adId);
                    essayAd.extractFields(ad);
                    // A non-positive id flags hasMore. isAdValid then rejects the same ad, so this
                    // path returns false and finishLoading reports reason 2, unless the timeout
                    // came first.
                    if (adId <= 0) {
                        item.hasMore = true;
                    }
                    if (isAdValid(item, essayAd)) {
                        item.currentItem = essayAd;
                    } else {
                        // An invalid main ad ends the fetch at once, without reading comment_ad.
                        this.requestDuration = System.currentTimeMillis() - start;
                        return false;
                    }
                }
                JSONArray commentAds = json.optJSONArray("comment_ad");
                List<EssayAd> adsList = new ArrayList();
                if (commentAds != null) {
                    for (int i = 0; i < commentAds.length(); i++) {
                        JSONObject adJsonObject = commentAds.getJSONObject(i);
                        EssayAd tmpEssayAd = new EssayAd(adJsonObject.optLong("id", -1));
                        tmpEssayAd.extractFields(adJsonObject);
                        if (tmpEssayAd.mDetailAdStyle == 0) {
                            tmpEssayAd.mDetailAdStyle = 2;
                        }
                        if (isAdValid(item, tmpEssayAd)) {
                            adsList.add(tmpEssayAd);
                        }
                    }
                    // item.items is replaced only when comment_ad is present, and it holds just
                    // the entries that passed isAdValid; an absent array leaves the previous list
                    // in place.
                    item.items = adsList;
                }
                apiDuration = System.currentTimeMillis() - apiStart;
                if (apiDuration > 0) {
                    EssayMonitor.monitorDirectOnTimer("essay_detail_ad", "detail_ad_valid", apiDuration);
                }
                this.requestDuration = System.currentTimeMillis() - start;
                // A success answer without any ad still fails.
                return ad != null || !adsList.isEmpty();
            }
            this.requestDuration = System.currentTimeMillis() - start;
            return false;
        } catch (Throwable e) {
            // Any exception from the request, parsing or validation fails the fetch, and the error
            // code derived from it is kept in item.count.
            int errCode = AppDownloadUtils.toErrorCode(this.context, e);
            this.requestDuration = System.currentTimeMillis() - start;
            item.count = errCode;
            return false;
        }
    }

    /**
     * Rejects a null ad or item, a video-display ad on a video essay, an app ad whose package is
     * already installed (logged as a hide event), and any ad with id 0 or below.
     */
    private boolean isAdValid(ItemHolder item, EssayAd essayAd) {
        if (PatchProxy.isSupport(new Object[]{item, essayAd}, this, quickRedirect, false, 2574, new Class[]{ItemHolder.class, EssayAd.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{item, essayAd}, this, quickRedirect, false, 2574, new Class[]{ItemHolder.class, EssayAd.class}, Boolean.TYPE)).booleanValue();
        } else if (essayAd == null || item == null || ((item.item instanceof Essay) && ((Essay) item.item).mIsVideo && essayAd.mAdDisplayType == EssayAd.TYPE_VIDEO)) {
            return false;
        } else {
            // App ads whose app is already installed are hidden
            if (EssayAd.TYPE_APP.equals(essayAd.mAdType)) {
                long checkStart = System.currentTimeMillis();
                boolean installed = DownloadFileUtils.isAppInstalled(this.context, essayAd.mAdPackage);
                long checkDuration = System.currentTimeMillis() - checkStart;
                if (checkDuration > 0) {
                    EssayMonitor.monitorDirectOnTimer("essay_detail_ad", "detail_ad_check_install", checkDuration);
                }
                if (installed) {
                    logAdEvent("detail_ad", "hide", essayAd.mAdId, essayAd.mLogExtra);
                    return false;
                }
            }
            if (essayAd.mAdId <= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void reportTotal(int value, EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{new Integer(value), ad}, this, quickRedirect, false, 2575, new Class[]{Integer.TYPE, EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(value), ad}, this, quickRedirect, false, 2575, new Class[]{Integer.TYPE, EssayAd.class}, Void.TYPE);
            return;
        }
        // The total is reported before requestDuration is reset to 0 for the next finish.
        EssayMonitor.monitorDirectOnTimer("essay_detail_ad", "detail_ad_total", this.requestDuration);
        if (this.requestDuration > this.timeoutMs) {
            this.requestDuration = this.timeoutMs;
        }
        this.requestDuration = 0;
    }

    private void logAdEvent(String tag, String action, long adId, String extra) {
        if (PatchProxy.isSupport(new Object[]{tag, action, new Long(adId), extra}, this, quickRedirect, false, 2576, new Class[]{String.class, String.class, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, action, new Long(adId), extra}, this, quickRedirect, false, 2576, new Class[]{String.class, String.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        JSONObject json = new JSONObject();
        // A JSONException leaves whatever fields were already put, and the event is still sent.
        try {
            json.put("log_extra", extra);
            json.put("is_ad_event", "1");
        } catch (JSONException e) {
        }
        EventTracker.getInstance().onEvent(this.context, tag, action, adId, 0, json);
    }
}
